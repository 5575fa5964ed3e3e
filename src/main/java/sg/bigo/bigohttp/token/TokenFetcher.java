/*
 * Adapts a TokenSource to BlockingCall.Requester, so a token fetch that reports through a callback
 * can be awaited synchronously by TokenInterceptor.
 */
package sg.bigo.bigohttp.token;

import java.io.IOException;

import sg.bigo.bigohttp.ResultCallback;
import sg.bigo.bigohttp.net.BlockingCall;

public final class TokenFetcher implements BlockingCall.Requester<TokenResult, IOException> {

    private TokenSource tokenSource;

    public TokenFetcher(TokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    @Override
    public final void request(ResultCallback<TokenResult> resultCallback) throws IOException {
        this.tokenSource.fetchToken(resultCallback);
    }
}
