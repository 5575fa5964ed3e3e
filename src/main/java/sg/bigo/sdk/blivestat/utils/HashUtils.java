package sg.bigo.sdk.blivestat.utils;

import java.security.MessageDigest;

public final class HashUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5Hex(String str) throws Exception {
        MessageDigest instance = MessageDigest.getInstance("MD5");
        instance.update(str.getBytes("UTF-8"));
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
