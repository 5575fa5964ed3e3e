/*
 * Supplies a stored token and fetches fresh ones through a callback.
 */
package sg.bigo.bigohttp.token;

import sg.bigo.bigohttp.ResultCallback;

public interface TokenSource {
    void fetchToken(ResultCallback<TokenResult> resultCallback);

    String getToken3();
}
