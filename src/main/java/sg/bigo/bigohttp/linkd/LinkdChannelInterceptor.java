/*
 * Chooses, for each request, how to send it based on the integer strategy from StrategyProvider.
 * It can send down the OkHttp chain over HTTP, over the linkd channel through a BlockingCall, or
 * try one and fall back to the other. The strategy and the channel used are recorded on the
 * current HttpStat. A cookie check can force linkd, or fail the request, when the bigo-cookie
 * header is empty. A path that ends with no response or with the placeholder fakeResponse throws
 * InterruptedIOException.
 */
package sg.bigo.bigohttp.linkd;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http.UnrepeatableRequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientHolder;
import sg.bigo.bigohttp.net.BlockingCall;
import sg.bigo.bigohttp.stat.HttpStat;
import sg.bigo.bigohttp.stat.HttpStatManager;

/**
 * Sends the request over HTTP or the linkd channel, depending on the strategy.
 */
public final class LinkdChannelInterceptor implements Interceptor {
    /**
     * The stat for the request in progress is fetched again at the start of each intercept. It may
     * be null, so every write to it is guarded.
     */
    private HttpStat currentStat;
    private StrategyProvider strategyProvider;
    private final boolean checkCookie;
    /**
     * Created on the first linkd attempt and reused afterwards, bound to the request it was
     * created with.
     */
    private BlockingCall<Response, IOException> linkdCall = null;
    /**
     * Placeholder response with code 0 that is handed to BlockingCall. Results are compared to it
     * by identity to tell a failed linkd result from a real response.
     */
    private Response fakeResponse;

    public LinkdChannelInterceptor(StrategyProvider strategyProvider, boolean checkCookie) {
        this.strategyProvider = strategyProvider;
        this.checkCookie = checkCookie;
        fakeResponse = new Response.Builder()
                .request(new Request.Builder().url("https://fake").build())
                .protocol(Protocol.HTTP_2)
                .message("")
                .code(0)
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int st = strategyProvider.getStrategy();
        BigoLog.logError("HttpLinkdChannelInterceptor", "strategy:" + st);
        currentStat = HttpStatManager.getInstance().getCurrent();
        if (currentStat != null) {
            currentStat.strategy = st;
        }
        Request request = chain.request();
        // The check runs only when the client has a cookie provider and checkCookie is set. An
        // empty cookie makes strategy 3 (HTTP only) fail at once and turns any other strategy into
        // 4 (linkd only).
        if (ClientHolder.getClient().getCookieProvider() != null && checkCookie) {
            String cookie = request.header("bigo-cookie");
            if (TextUtils.isEmpty(cookie)) {
                BigoLog.logWarn("HttpLinkdChannelInterceptor", "cookie is invalid");
                if (st == 3) {
                    throw new InterruptedIOException("cookie is invalid");
                }
                st = 4;
            }
            BigoLog.logError("HttpLinkdChannelInterceptor", "real strategy:" + st);
        }
        Response response;
        // Strategies 0, 1, 5 and any unknown value try HTTP with linkd as fallback; 2 tries linkd
        // and then HTTP; 3 is HTTP only; 4 is linkd only.
        switch (st) {
            case 0:
            case 1:
            default:
                response = proceedWithRetry(chain);
                break;
            case 2:
                response = proceedLinkdThenHttp(chain);
                break;
            case 3:
                response = proceedHttp(chain, false);
                break;
            case 4:
                response = proceedLinkd(chain, false);
                break;
            case 5:
                response = proceedWithRetry(chain);
                break;
        }
        if (response == null || fakeResponse == response) {
            throw new InterruptedIOException("req fail!");
        }
        return response;
    }

    /**
     * Tries HTTP first. The error is rethrown when shouldRetry returns true; only when it returns
     * false is the channel set to 2 and the request sent again over linkd. For a RouteException,
     * the last connect exception is judged with s set to false.
     */
    private Response proceedWithRetry(Chain chain) throws IOException {
        try {
            return proceedHttp(chain, false);
        } catch (IOException e) {
            // s is true for every IOException except ConnectionShutdownException. Tracing three
            // cases: a SocketTimeoutException with a repeatable body returns false and goes to
            // linkd, and so does a ProtocolException. A plain IOException returns true and is
            // rethrown. An unrepeatable body with s true always returns false and goes to linkd.
            if (shouldRetry(e, !(e instanceof ConnectionShutdownException), chain.request())) {
                throw e;
            }
            if (currentStat != null) {
                currentStat.channel = 2;
            }
            BigoLog.logError("HttpLinkdChannelInterceptor", "retry linkd:" + e);
        } catch (RouteException e) {
            if (shouldRetry(e.getLastConnectException(), false, chain.request())) {
                throw e;
            }
            if (currentStat != null) {
                currentStat.channel = 2;
            }
            BigoLog.logError("HttpLinkdChannelInterceptor", "retry linkd:" + e);
        }
        return proceedLinkd(chain, true);
    }

    /**
     * Tries linkd first. A result that is not successful, the placeholder, or an IOException sets
     * the channel to 4 and falls back to HTTP, with retry true so that 4 is kept.
     */
    private Response proceedLinkdThenHttp(Chain chain) throws IOException {
        // first try linkd
        try {
            Response response = proceedLinkd(chain, false);
            BigoLog.logError("HttpLinkdChannelInterceptor", "linkd res:" + response);
            if (fakeResponse != response && response.isSuccessful()) {
                return response;
            }
            // retry http when linkd did not succeed
            if (currentStat != null) {
                currentStat.channel = 4;
            }
            BigoLog.logError("HttpLinkdChannelInterceptor", "retry http");
        } catch (IOException e) {
            if (currentStat != null) {
                currentStat.channel = 4;
            }
            BigoLog.logError("HttpLinkdChannelInterceptor", "retry http");
        }
        // should retry
        return proceedHttp(chain, true);
    }

    /**
     * With retry true, the channel the caller already recorded is kept; otherwise the channel is
     * marked 1.
     */
    private Response proceedHttp(Chain chain, boolean retry) throws IOException {
        // http
        if (currentStat != null && !retry) {
            currentStat.channel = 1;
        }
        return chain.proceed(chain.request());
    }

    private Response proceedLinkd(Chain chain, boolean retry) throws IOException {
        if (currentStat != null && !retry) {
            currentStat.channel = 3;
        }
        if (linkdCall == null) {
            linkdCall = new BlockingCall<>(new LinkdCallback(strategyProvider, chain.request()), fakeResponse);
        }
        Response response = linkdCall.await();
        if (fakeResponse == response) {
            throw new InterruptedIOException("linkd req fail!");
        }
        return response;
    }

    /**
     * A true result makes proceedWithRetry rethrow, and false sends the request to linkd.
     * SocketTimeoutException returns true only when s is false, and other InterruptedIOExceptions
     * return false. Protocol errors, certificate-caused handshake failures and
     * SSLPeerUnverifiedException return false; anything else returns true.
     */
    private static boolean shouldRetry(IOException e, boolean s, Request request) {
        // a body that cannot be repeated is not sent again
        if (s && request.body() instanceof UnrepeatableRequestBody) return false;
        if (e instanceof ProtocolException) {
            return false;
        }
        if (e instanceof InterruptedIOException) {
            return (e instanceof SocketTimeoutException) && !s;
        }
        if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        }
        return !(e instanceof SSLPeerUnverifiedException);
    }
}
