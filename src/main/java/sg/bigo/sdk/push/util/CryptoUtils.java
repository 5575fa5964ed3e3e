/*
 * Wraps Base64 and AES helpers for strings, using the fixed key in AES_KEY. encryptAes encrypts
 * and then Base64-encodes; decryptAes and decryptAesBytes undo that by decoding first and then
 * decrypting. Null or empty strings mostly pass through unchanged, and failures inside the cipher
 * show up as null.
 */
package sg.bigo.sdk.push.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Crypto utils.
 */

public final class CryptoUtils {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    public static String base64Encode(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // The string's bytes use the platform default charset, the same charset
        // base64DecodeToString uses to rebuild the text.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Encrypt string with AES.
     */
    public static String encryptAes(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        byte[] res = AesCipher.encrypt(AES_KEY.getBytes(),
            s.getBytes());
        // Null means AesCipher failed and has already logged it.
        if (null == res) {
            return null;
        }
        return Base64.encodeToString(res, Base64.NO_WRAP);
    }

    /**
     * Decode data with base64 into bytes.
     */
    public static byte[] base64DecodeBytes(String data) {
        if (null == data) {
            return null;
        }
        // Android Base64.decode throws IllegalArgumentException on malformed input, and the
        // callers in this class do not catch it.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Decode and decrypt AES.
     */
    public static byte[] decryptAesBytes(String data) {
        // Has no empty check: null data gives null, while an empty string is decoded and handed on
        // to decrypt.
        byte[] bytesToDecrypt = base64DecodeBytes(data);
        byte[] res = AesCipher.decrypt(AES_KEY.getBytes(),
            bytesToDecrypt);
        return res;
    }

    /**
     * Decode string into bytes and then making it into string with platform-default
     * {@link Charset}.
     */
    public static String base64DecodeToString(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        byte[] decoded = base64DecodeBytes(s);
        if (decoded == null) {
            return null;
        }

        return new String(decoded, Charset.defaultCharset());
    }

    /**
     * Decrypt AES and then making it with platform-default charset.
     */
    public static String decryptAes(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        byte[] decrypted = AesCipher.decrypt(AES_KEY.getBytes(),
            base64DecodeBytes(s));
        if (decrypted == null) {
            return null;
        }

        return new String(decrypted, Charset.defaultCharset());
    }
}
