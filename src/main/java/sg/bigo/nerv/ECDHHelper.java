package sg.bigo.nerv;

import javax.annotation.Nonnull;

/**
 * One ECDH key pair: its public key and the secret agreed with a peer's key.
 */
public abstract class ECDHHelper {
    @Nonnull
    public abstract byte[] getPubKey();

    @Nonnull
    public abstract byte[] calcSecretKey(@Nonnull byte[] peerPubKeyWithDER);
}
