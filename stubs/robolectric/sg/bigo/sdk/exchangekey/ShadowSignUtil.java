/*
 * Stand-in for libexchangekey, the native library behind SignUtil's native methods, which can't be
 * had here. Robolectric (the host) routes those methods to this shadow (robolectric.properties lists
 * it and instruments sg.bigo.sdk.exchangekey). The answers are SHA-256 digests of the input: stable
 * per input, so a request is signed and a challenge answered, and the local stand-in servers don't
 * check them.
 */
package sg.bigo.sdk.exchangekey;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SignUtil.class, isInAndroidSdk = false)
public class ShadowSignUtil {

    @Implementation
    protected static void setClientVersion(int v) {
    }

    @Implementation
    protected static void setContext(Context ctx) {
    }

    @Implementation
    protected static void setAppId(int id) {
    }

    @Implementation
    protected static void setTestEnv() {
    }

    @Implementation
    protected static byte[] getChallenge(byte[] buf) {
        return sha256(buf);
    }

    @Implementation
    protected static byte[] sign3(byte[] buf) {
        return sha256(buf);
    }

    private static byte[] sha256(byte[] buf) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(buf);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
