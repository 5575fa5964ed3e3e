/*
 * Rewrites outgoing HTTPS requests using a host map taken from the client config's SSL provider.
 * The first map key that is a prefix of the scheme-less URL causes the URL's host to be replaced
 * by the pair's first value, and the Host header is set to the pair's second value. Plain HTTP
 * requests pass through unchanged. So do requests when the client, provider or map is missing, or
 * when no key matches a usable pair.
 */
package sg.bigo.bigohttp.hostmap;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

public final class HostMapInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        ClientConfig clientConfig = ClientHolder.getClient();
        if (request.url() != null && clientConfig != null) {
            HostMapProvider providerForSsl = clientConfig.getSslConfig();
            if (providerForSsl != null) {
                String urlString = request.url().toString();
                String oldHost = request.url().host();
                Map<String, Pair<String, String>> hostMap = providerForSsl.getHostMap();
                // Plain HTTP URLs are never rewritten, so only https URLs reach the matching loop
                // below.
                if (urlString.startsWith("http://") || hostMap == null) {
                    return chain.proceed(request);
                }
                // URL without its scheme, matched against the map keys
                String strippedUrl = urlString.startsWith("http://") ? urlString.substring(7)
                        : urlString.startsWith("https://") ? urlString.substring(8) : urlString;
                // The map's iteration order decides which key wins when several match. For
                // example, if the scheme-less text is h/p, both the key h and the key h/ match.
                for (Map.Entry<String, Pair<String, String>> entry : hostMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && strippedUrl.startsWith(entry.getKey())) {
                        Pair<String, String> pair = entry.getValue();
                        // An entry with a null pair, or with either half empty, is skipped and the
                        // loop keeps looking.
                        if (pair != null && !TextUtils.isEmpty((CharSequence) pair.first) && !TextUtils.isEmpty((CharSequence) pair.second)) {
                            // Only the first text in the whole URL string that matches the old
                            // host is replaced, and it is replaced with pair.first.
                            String newUrl = urlString.replaceFirst(oldHost, pair.first);
                            Request newReq = request.newBuilder().url(newUrl).header("Host", pair.second).build();
                            Object second = pair.second;
                            HostMapHolder.ensureConfigLoaded();
                            return chain.proceed(newReq);
                        }
                    }
                }
            }
        }
        // Reached when no key matched a usable pair, or when the URL, client or provider was
        // missing.
        return chain.proceed(request);
    }
}
