/*
 * Signs the secret's platform-charset bytes with SignUtil.sign3 and returns the signature as
 * standard Base64 text. Returns an empty string when signing yields null.
 */
package sg.bigo.bigohttp.sign;

import sg.bigo.sdk.exchangekey.SignUtil;

public final class DefaultSigner implements Authenticator {
    @Override
    public final String sign(String secret) {
        byte[] raw = SignUtil.sign3(secret.getBytes());
        if (raw != null) {
            java.util.Base64.Encoder encoder = java.util.Base64.getEncoder();
            return new String(encoder.encode(raw));
        }
        return "";
    }
}
