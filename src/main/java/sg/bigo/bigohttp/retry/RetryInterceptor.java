/*
 * Gives each OkHttp request that fails with an IOException one retry. The retry moves the request
 * to https, on the port from PortResolver or the scheme default when that port is outside 1 to
 * 65535, and counts it in HttpStatManager. A socket timeout, on the first attempt or on the retry,
 * marks the shared DnsCache as expired so later lookups can refresh addresses.
 */
package sg.bigo.bigohttp.retry;

import android.util.Pair;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.dns.DnsCache;
import sg.bigo.bigohttp.stat.HttpStatManager;

public final class RetryInterceptor implements Interceptor {

    /**
     * Static, so every interceptor instance shares the cache set by the last constructor call.
     */
    private static DnsCache dnsCache;

    public RetryInterceptor() {
        dnsCache = DnsCache.getInstance();
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            try {
                Pair<Request, Response> retried = retryWithPort(chain, request, e);
                response = retried != null ? retried.second : null;
            } catch (Exception retryError) {
                throw retryError;
            }
        }
        return response;
    }

    /**
     * Retries a failed request once over https and the port configured for it: http is switched
     * to https, and https is never sent again as plain http.
     */
    private static Pair<Request, Response> retryWithPort(Interceptor.Chain chain, Request request, IOException e) throws IOException {
        String message = e.getMessage();
        if (message == null) {
            message = "";
        }
        // A substring match on the message: any failure whose text contains "Canceled" is rethrown
        // without a retry.
        if (message.contains("Canceled")) {
            throw e;
        }
        if (e instanceof SocketTimeoutException) {
            DnsCache cache = dnsCache;
            if (cache != null) {
                cache.setExpired();
            }
        }
        if (chain == null || request == null) {
            throw e;
        }
        if (request.isHttps()) {
            if (request != null && request.isHttps()) {
                String host = request.url().host();
                String scheme = "https";
                int port = PortResolver.getPort(scheme, host);
                // Example: a configured 8443 is kept, while -1 from PortResolver or 70000 is
                // replaced by 443, the https default.
                if (port <= 0 || port > 65535) {
                    port = HttpUrl.defaultPort(scheme);
                }
                HttpUrl httpUrl = request.url().newBuilder().scheme(scheme).port(port).build();
                request = request.newBuilder().url(httpUrl).build();
            }
        } else if (request != null && !request.isHttps()) {
            String host = request.url().host();
            String scheme = "https";
            int port = PortResolver.getPort(scheme, host);
            if (port <= 0 || port > 65535) {
                port = HttpUrl.defaultPort(scheme);
            }
            HttpUrl httpUrl = request.url().newBuilder().scheme(scheme).port(port).build();
            request = request.newBuilder().url(httpUrl).build();
        }
        HttpStatManager.getInstance().onRetry();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException retryError) {
            if (retryError instanceof SocketTimeoutException) {
                DnsCache cache = dnsCache;
                if (cache != null) {
                    cache.setExpired();
                }
            }
            throw retryError;
        }
        // The pair carries the rewritten request with its response; intercept uses only the
        // response.
        return Pair.create(request, response);
    }
}
