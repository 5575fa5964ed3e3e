/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, logging and returning
 * null instead of throwing on any failure. Each thread lazily builds one pair of initialized
 * ciphers on its first call and reuses that pair afterwards. Cipher objects hold state between
 * calls, so each thread keeps its own pair rather than sharing one.
 */
package sg.bigo.sdk.push.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sg.bigo.sdk.push.PushManager2;

/**
 * AES cipher utils. Cache cipher in every thread.
 */

final class AesCipher {

    /**
     * One pair per thread; once set, it is reused for every later call on that thread, whatever
     * key is passed.
     */
    private static final ThreadLocal<CipherPair> cipherCache =
        new ThreadLocal<CipherPair>();

    /**
     * Encrypt data with key.
     */
    static byte[] encrypt(byte[] key, byte[] data) {
        byte[] cipherBytes = null;
        if (data == null) {
            return null;
        }
        // Any exception from building the cipher or from doFinal is logged here and leaves the
        // result null.
        try {
            Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
            if (cipher != null) {
                cipherBytes = cipher.doFinal(data);
            } else {
                PushManager2.logError("bigo-push",
                    "AesCipher#encryptByAES, encrypt cipher=null.");
            }
        } catch (Exception ex) {
            PushManager2.logError("bigo-push",
                "AesCipher#encryptByAES, encrypt error." + ex);
        }
        return cipherBytes;
    }

    /**
     * Decrypt message to original message.
     */
    static byte[] decrypt(byte[]keyByte, byte[] cipherBytes) {
        byte[] data = null;
        if (cipherBytes == null) {
            return null;
        }

        // A wrong key or corrupted input usually fails the padding check in doFinal; the exception
        // is logged and null is returned.
        try {
            Cipher cipher = getCipher(keyByte, Cipher.DECRYPT_MODE);
            if (cipher != null) {
                data = cipher.doFinal(cipherBytes);
            } else {
                PushManager2.logError("bigo-push",
                    "AesCipher#decryptByAES, decrypt cipher=null.");
            }
        } catch (Exception ex) {
            PushManager2.logError("bigo-push",
                "AesCipher#decryptByAES, decrypt error." + ex);
        }
        return data;
    }

    /**
     * Get existing cipher pair or create a new pair.
     */
    private static synchronized Cipher getCipher(byte[] keyByte, int mode) {
        // The key argument is only used when this thread has no pair yet.
        CipherPair pair = cipherCache.get();
        // If construction throws, nothing is cached, so the next call on this thread tries again.
        if (pair == null) {
            try {
                pair = new CipherPair(keyByte);
                cipherCache.set(pair);
            } catch (Exception ex) {
                PushManager2.logError("bigo-push",
                    "AesCipherget cipher error." + ex);
            }
        }

        if (pair == null) {
            return null;
        }

        if (Cipher.ENCRYPT_MODE == mode) {
            return pair.encryptor;
        } else {
            return pair.decryptor;
        }
    }

    private static final class CipherPair {

        private final Cipher encryptor;
        private final Cipher decryptor;

        /**
         * Both ciphers are initialized once here; doFinal returns a cipher to its initialized
         * state, which is what lets the pair serve repeated calls.
         */
        private CipherPair(byte[] key)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {

            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, secretKey, buildIv(key));

            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secretKey, buildIv(key));
        }

        private static IvParameterSpec buildIv(byte[] key) {
            byte[] iv = new byte[key.length];
            System.arraycopy(key, 0, iv, 0, key.length);
            return new IvParameterSpec(iv);
        }
    }
}
