/*
 * Rewrites each request's host through ResolvedHostRewriter before passing it down the OkHttp
 * chain. When the URL text actually changed, it tells the client's HostReplaceListener. It logs
 * the old and new hosts when ClientHolder reports disabled and the hosts differ.
 */
package sg.bigo.bigohttp.replace;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

public final class HostReplaceInterceptor implements Interceptor {
    private static final String TAG = "HttpHostReplace";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String orgHost;
        Request request = chain.request();
        // orgHost stays null when the URL has no host, which also turns off the log check below.
        if (request.url() != null && !TextUtils.isEmpty(request.url().host())) {
            orgHost = new String(request.url().host());
        } else {
            orgHost = null;
        }
        String url = null;
        if (request.url() != null) {
            url = request.url().toString();
        }
        String originalUrl = url;
        String newUrl = ResolvedHostRewriter.resolveAndReplaceHost(originalUrl);
        // The request is always rebuilt, even when the rewriter returns the same URL text.
        Request realRequest = request.newBuilder().url(newUrl).build();
        String newHost = null;
        if (realRequest.url() != null && !TextUtils.isEmpty(realRequest.url().host())) {
            newHost = new String(realRequest.url().host());
        }
        // The listener hears only an actual change of URL text. Equal strings, or a null on either
        // side, skip the notification.
        if (!(originalUrl == null || newUrl == null || newUrl.equals(originalUrl))) {
            ClientConfig client = ClientHolder.getClient();
            if (client != null) {
                HostReplaceListener replaceHandler = client.getRetryHandler();
                if (replaceHandler != null) {
                    replaceHandler.onHostReplaced(originalUrl, newUrl);
                }
            }
        }
        // The host comparison ignores case, so a rewrite that changes only letter case is not
        // logged.
        if (!ClientHolder.isEnabled() && orgHost != null && newHost != null && !orgHost.equalsIgnoreCase(newHost)) {
            BigoLog.logDebug(TAG, (("" + "old host:" + (request.url() == null ? "" : request.url().host()) + "\n") + "new host:" + (realRequest.url() == null ? "" : realRequest.url().host()) + "\n").toString());
        }
        return chain.proceed(realRequest);
    }
}
