/*
 * Adds a "bigo-cookie" token header to each request and resends it while the server answers 401.
 * The first attempt uses the source's current token unless it is empty. Every later attempt, and
 * any attempt with an empty token, blocks for up to 30 seconds on a shared BlockingCall that
 * fetches a new token. An attempt whose fetch fails is not sent. If no attempt was sent, the
 * request goes out once with whatever header the builder already holds.
 */
package sg.bigo.bigohttp.token;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.net.BlockingCall;
import sg.bigo.bigohttp.stat.HttpStatManager;

public final class TokenInterceptor implements Interceptor {

    /**
     * Created on first use under the interceptor's lock and then shared by all threads; each await
     * starts its own fetch.
     */
    private BlockingCall<TokenResult, IOException> tokenCall = null;
    private TokenSource tokenSource;

    /** Result used when no token arrives in time. */
    private TokenResult defaultResult = new TokenResult("", 1103);

    private TokenResult lastResult = null;

    public TokenInterceptor(TokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Response response = null;
        int i = 0;
        do {
            boolean shouldProceed = true;
            // every attempt after the first fetches a fresh token
            boolean forceRefresh = i != 0;
            Request request = chain.request();
            TokenSource source = this.tokenSource;
            if (source != null) {
                String token3 = source.getToken3();
                if (forceRefresh || TextUtils.isEmpty(token3)) {
                    BigoLog.logError("HttpTokenInterceptor", "req token:".concat(String.valueOf(request)));
                    BlockingCall<TokenResult, IOException> call;
                    synchronized (this) {
                        if (this.tokenCall == null) {
                            this.tokenCall = new BlockingCall<>(new TokenFetcher(this.tokenSource), this.defaultResult);
                        }
                        call = this.tokenCall;
                    }
                    HttpStatManager.getInstance().onUpdateToken();
                    TokenResult lastResult = call.await();
                    this.lastResult = lastResult;
                    BigoLog.logError("HttpTokenInterceptor", "req token res:" + lastResult);
                    if (lastResult.isSuccess()) {
                        HttpStatManager.getInstance().onUpdateTokenResponse();
                    } else {
                        StringBuilder sb = new StringBuilder("req token fail:");
                        sb.append(lastResult);
                        BigoLog.logWarn("HttpTokenInterceptor", sb.toString());
                    }
                    if (!lastResult.isSuccess()) {
                        StringBuilder sb2 = new StringBuilder("req http token fail:");
                        sb2.append(lastResult.getCode());
                        BigoLog.logWarn("HttpTokenInterceptor", sb2.toString());
                        shouldProceed = false;
                    } else {
                        token3 = lastResult.getToken();
                        // The header goes on one builder kept across attempts, so an attempt whose
                        // fetch fails still carries the earlier token.
                        builder.header("bigo-cookie", token3);
                    }
                } else {
                    builder.header("bigo-cookie", token3);
                }
            }
            if (shouldProceed) {
                // The previous 401 response is closed before it is replaced, which releases its
                // body.
                if (response != null && response.body() != null) {
                    response.close();
                }
                response = chain.proceed(builder.build());
            }
            i++;
        } while ((response == null || response.code() == 401) && i <= 3);
        if (response == null) {
            // Reached only when every token fetch failed, so the request goes out without a fresh
            // token.
            response = chain.proceed(builder.build());
        }
        if (response.code() == 401) {
            BigoLog.logWarn("HttpTokenInterceptor", "token invalid, retry 3 times");
        }
        return response;
    }
}
