/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package sg.bigo.sdk.blivestat.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5(String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        messageDigest.update(input.getBytes(StandardCharsets.UTF_8));
        byte[] digest = messageDigest.digest();
        StringBuilder stringBuilder = new StringBuilder();
        if (digest != null) {
            for (int i = 0; i < digest.length; i++) {
                // Adding 256 gives a three-digit hex number, and substring(1) keeps two digits
                // with any leading zero: byte 10 gives 266, "10a", then "0a"; byte -1 masks to
                // 255, gives 511, "1ff", then "ff".
                stringBuilder.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
            }
        }
        return stringBuilder.toString();
    }
}
