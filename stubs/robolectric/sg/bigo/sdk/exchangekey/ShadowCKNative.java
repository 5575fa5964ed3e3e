/*
 * Stand-in for libck, the native library behind CKNative, which can't be had here: its key derivation
 * (deriveKeyBytes, which ImoLogin sends with an IMO sign-in) answers the SHA-256 digest of the key.
 * Robolectric (the host) routes the call to this shadow (robolectric.properties lists it); the login
 * front stand-in does not check it.
 */
package sg.bigo.sdk.exchangekey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CKNative.class, isInAndroidSdk = false)
public class ShadowCKNative {

    @Implementation
    protected static byte[] deriveKeyBytes(String key) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
