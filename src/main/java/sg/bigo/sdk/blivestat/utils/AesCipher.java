/*
 * Encrypts byte arrays with AES in CBC mode without cipher padding, zero-filling the input to a
 * whole number of 16-byte blocks first. The key passed to the constructor is kept as given and
 * also serves as the IV source, so each encrypt call re-initialises the per-thread Cipher with the
 * same key and IV.
 */
package sg.bigo.sdk.blivestat.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final ThreadLocal<Cipher> cipherHolder = new CipherThreadLocal();
    private static Cipher sharedCipher = null;
    private final byte[] key;

    /**
     * Returns null for null input and also when any step throws, so callers cannot tell a failure
     * from a null argument.
     */
    public final byte[] encrypt(byte[] data) {
        byte[] encrypted = null;
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = (Cipher) cipherHolder.get();
            // Mode 1 is Cipher.ENCRYPT_MODE; re-initialising on every call resets the CBC chain,
            // so equal inputs give equal outputs.
            cipher.init(1, new SecretKeySpec(this.key, "AES"), getIv());
            int remainder = data.length % 16;
            // Zero-pad the input up to the AES block size.
            if (remainder != 0) {
                // Example: a 20-byte input has remainder 4 and becomes 20 + 16 - 4 = 32 bytes. A
                // 32-byte or empty input is left as is.
                byte[] padded = new byte[data.length + 16 - remainder];
                System.arraycopy(data, 0, padded, 0, data.length);
                data = padded;
            }
            return cipher.doFinal(data);
        } catch (Exception unused) {
            return encrypted;
        }
    }

    /**
     * A null key throws IllegalArgumentException. The trial init failing is swallowed, so a bad
     * key only shows up later as null from encrypt.
     */
    public AesCipher(byte[] key) {
        if (key != null) {
            this.key = key;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(1, new SecretKeySpec(this.key, "AES"), getIv());
                return;
            } catch (Exception unused) {
                return;
            }
        }
        throw new IllegalArgumentException("Key is null");
    }

    // The IV is a copy of the key.
    private IvParameterSpec getIv() {
        // An AES-CBC IV must be 16 bytes, so a key of any other length makes init throw and
        // encrypt return null.
        byte[] iv = new byte[this.key.length];
        System.arraycopy(this.key, 0, iv, 0, this.key.length);
        return new IvParameterSpec(iv);
    }
}
