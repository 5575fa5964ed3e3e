/*
 * Converts a few known NullPointerExceptions from further down the OkHttp chain into IOExceptions,
 * so callers handle them as network failures. Any other NPE is rethrown unchanged.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import sg.bigo.bigohttp.ClientHolder;

public final class NullPointerInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (NullPointerException e) {
            // While ClientHolder.isEnabled() is false, every NPE is wrapped in a RuntimeException
            // that names the request URL, and none are converted.
            if (!ClientHolder.isEnabled()) {
                throw new RuntimeException("NPE when req: " + chain.request().url(), e);
            }
            String msg = e.getMessage();
            if (TextUtils.isEmpty(msg)) {
                throw e; // not catch if message is null
            }
            if (msg.contains("Attempt to invoke virtual method java.net.Proxy$Type java.net.Proxy.type() on a null object reference") ||
                    msg.contains("Attempt to invoke virtual method 'java.net.Proxy$Type java.net.Proxy.type()' on a null object reference")) {
                throw new IOException(msg);
            }
            if (msg.contains("Attempt to invoke a virtual method on a null object reference")) {
                StackTraceElement[] elements = e.getStackTrace();
                StackTraceElement s = elements[0];
                if (s != null && "RetryAndFollowUpInterceptor.java".equals(s.getFileName()) && 1282 == s.getLineNumber()) {
                    throw new IOException(msg);
                }
            }
            throw e;
        }
    }
}
