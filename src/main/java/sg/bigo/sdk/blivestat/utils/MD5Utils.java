package sg.bigo.sdk.blivestat.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5(String str) {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        instance.update(str.getBytes(StandardCharsets.UTF_8));
        byte[] digest = instance.digest();
        StringBuilder stringBuilder = new StringBuilder();
        if (digest != null) {
            for (int i = 0; i < digest.length; i++) {
                stringBuilder.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
            }
        }
        return stringBuilder.toString();
    }
}
