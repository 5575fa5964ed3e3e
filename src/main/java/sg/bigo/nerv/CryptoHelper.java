/*
 * Declares the crypto an implementation supplies: SHA-256, RSA key generation, encryption and
 * decryption, HKDF-SHA256 and an ECDH helper. Every byte-array and list result is marked non-null,
 * so an implementation must return a value rather than null.
 */
package sg.bigo.nerv;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Crypto the native side asks the Java side for (Nerv.setCryptoHelper).
 */
public abstract class CryptoHelper {
    @Nonnull
    public abstract byte[] sha256(@Nonnull byte[] input);

    @Nonnull
    public abstract byte[] rsaEncWithRsapubkey(@Nonnull byte[] input, @Nonnull String rsapubkey);

    @Nonnull
    public abstract ArrayList<byte[]> rsaGen(int keyLen);

    @Nonnull
    public abstract byte[] rsaEnc(@Nonnull byte[] input, @Nonnull byte[] pubkey);

    @Nonnull
    public abstract byte[] rsaDec(@Nonnull byte[] input, @Nonnull byte[] privkey);

    @Nonnull
    public abstract byte[] hkdfSha256(int len, @Nonnull byte[] key, @Nonnull byte[] salt, @Nonnull byte[] info);

    public abstract ECDHHelper ecdh();
}
