/*
 * Converts a SecurityException whose message contains the missing INTERNET permission text into an
 * IOException with the same message, so it is handled as a network failure. Any other
 * SecurityException, or one with an empty message, is rethrown.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SecurityExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (SecurityException e) {
            String msg = e.getMessage();
            if (TextUtils.isEmpty(msg) || !msg.contains("Permission denied (missing INTERNET permission?)")) {
                throw e;
            }
            throw new IOException(msg);
        }
    }
}
