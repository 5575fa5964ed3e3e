/*
 * An OkHttp interceptor that reports each request to the shared HttpStatManager. It calls onStart
 * with the URL, and onPreConnect when ClassChecker accepts the request. It then calls onResponse
 * with the status code, or onFailure with the IOException, which is rethrown so the rest of the
 * chain still sees the failure.
 */
package sg.bigo.bigohttp.stat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.ClassChecker;
import sg.bigo.bigohttp.ClientHolder;

public final class HttpStatInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // record current uri
        HttpStatManager.InstanceHolder.INSTANCE.onStart(request.url());
        if (ClassChecker.isCallerClass(request)) {
            HttpStatManager.InstanceHolder.INSTANCE.onPreConnect(request.url());
        }
        HttpStat stat = HttpStatManager.InstanceHolder.INSTANCE.getCurrent();
        if (stat != null) {
            try {
                stat.clientIp = ClientHolder.getRetryCount();
            } catch (Exception ignore) {
                // Any exception from the lookup leaves the field at 0 instead of failing the
                // request.
                stat.clientIp = 0;
            }
        }
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException ioe) {
            HttpStatManager.InstanceHolder.INSTANCE.onFailure(ioe);
            throw ioe;
        }
        HttpStatManager.InstanceHolder.INSTANCE.onResponse(response.code());
        return response;
    }
}
