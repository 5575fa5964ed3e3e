package sg.bigo.bigohttp.sign;

/**
 * Signs "cookie.path?query.body"; the result is sent as the bigo-signature header.
 */
public interface Authenticator {
    String sign(String content);
}
