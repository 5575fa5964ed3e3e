/*
 * Passes each request on unchanged and logs a warning when the response is null or its status is
 * not 200, or when proceeding throws. The response or exception is handed back as is.
 */
package sg.bigo.bigohttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.BigoLog;

public final class ResponseLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();
        try {
            Response res = chain.proceed(req);

            String serverIp = null;
            if (chain.connection() != null && chain.connection().route() != null) {
                serverIp = chain.connection().route().socketAddress().toString();
            }
            if (res == null) {
                BigoLog.logWarn("bigo-http", "url=" + req.url() + ", response=null" +
                        ",serverIP:" + serverIp);
            } else if (res.code() != 200) {
                // Any code other than exactly 200 is logged, including other success codes such as
                // 204.
                BigoLog.logWarn("bigo-http", "url=" + res.request().url() + ", status code=" + res.code() +
                        ",serverIP:" + serverIp);
            }
            return res;
        } catch (Exception e) {
            String msg = e.getMessage() == null ? "" : e.getMessage();
            // Exceptions whose message contains Canceled are rethrown without logging; a null
            // message counts as empty and is logged.
            if (!msg.contains("Canceled")) {
                BigoLog.logWarn("bigo-http", "url=" + req.url() + ", error=" + e);
            }
            throw e;
        }
    }
}
