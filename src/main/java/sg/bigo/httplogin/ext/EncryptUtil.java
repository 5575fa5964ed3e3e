/*
 * Hex-encoding and MD5 helpers: md5Hex digests bytes and renders them through toHex as lower-case
 * hex.
 */
package sg.bigo.httplogin.ext;

import android.text.TextUtils;

import java.security.MessageDigest;

import sg.bigo.bigohttp.BigoLog;

public final class EncryptUtil {

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 turns a signed byte such as -1 into 255, giving "ff"; values under
            // 16 get a leading zero, so 10 gives "0a".
            int i = b & 255;
            if (i < 16) {
                ret.append("0");
            }
            ret.append(Integer.toHexString(i));
        }
        return ret.toString();
    }

    private static String md5Hex(byte[] content) {
        StringBuilder hex = new StringBuilder();
        try {
            hex.append(EncryptUtil.toHex(MessageDigest.getInstance("MD5").digest(content)));
        } catch (Exception e) {
            BigoLog.logWarnWithThrowable("EncryptUtil", "md5", e);
        }
        return hex.toString();
    }

    public static String md5OfNull() {
        String ptcKey = null;
        if (!TextUtils.isEmpty((CharSequence) null)) {
            ptcKey = md5Hex(((String) null).getBytes());
        }

        return ptcKey;
    }
}
