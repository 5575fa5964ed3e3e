/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex digits. The string is
 * encoded with the platform default charset. Null input gives null, and if the digest cannot be
 * created the result is an empty string.
 */
package sg.bigo.web.digest;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String message) {
        if (message == null) {
            return null;
        }
        return digestHex(message.getBytes());
    }

    private static String digestHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(toHex(MessageDigest.getInstance("MD5").digest(buffer)));
        } catch (Exception e) {
        }
        return sb.toString();
    }

    private static String toHex(byte[] bs) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bs) {
            // Masking gives 0..255, and values below 16 get a leading zero, so byte 0x0A becomes
            // 0a and every byte adds exactly two characters.
            int i = b & 255;
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
