/*
 * Converts a NullPointerException into an IOException when its lower-cased message matches
 * ssl_session followed by null. matches() needs the whole message to fit, so it must start with
 * ssl_session and end with null; other NPEs are rethrown.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SslSessionInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (NullPointerException e) {
            String msg = e.getMessage();
            if (TextUtils.isEmpty(msg) || !msg.toLowerCase().matches("ssl_session.*null")) {
                throw e;
            }
            throw new IOException(msg);
        }
    }
}
