/*
 * For requests that ClassChecker.isCallerClass accepts, rewrites the interceptor list of OkHttp's
 * RealInterceptorChain through reflection. The first CallServerInterceptor is removed and a
 * MockResponseInterceptor is appended, so the request still passes through connection setup. It
 * then ends at the mock 200 response instead of an exchange with the server. The list object read
 * from the private interceptors field is mutated in place before the chain proceeds, so the
 * following steps run against the altered list.
 */
package sg.bigo.bigohttp.interceptor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import sg.bigo.bigohttp.ClassChecker;
import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientHolder;

/**
 * For pre-connect requests, swaps a built-in interceptor for MockResponseInterceptor.
 */
public final class PreConnectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!ClassChecker.isCallerClass(chain.request())) {
            return chain.proceed(chain.request());
        }

        // hook interceptors param
        List<Interceptor> interceptors;
        try {
            // This depends on the private field name in RealInterceptorChain. If the lookup or
            // access fails and ClientHolder.isEnabled() is false, a RuntimeException is thrown;
            // otherwise the failure is logged and the request proceeds unmodified.
            Field field = RealInterceptorChain.class.getDeclaredField("interceptors");
            field.setAccessible(true);
            interceptors = (List<Interceptor>) field.get(chain);
        } catch (Exception e) {
            if (!ClientHolder.isEnabled()) {
                throw new RuntimeException("hook okhttp interceptors fail! " + e);
            }
            BigoLog.logWarn("PreConnectInterceptor", "hook interceptors fail:" + e);
            return chain.proceed(chain.request());
        }

        // remove the built-in interceptor
        Iterator<Interceptor> ite = interceptors.iterator();
        // Only the first CallServerInterceptor is removed.
        while (ite.hasNext()) {
            Interceptor interceptor = ite.next();
            if (interceptor instanceof okhttp3.internal.http.CallServerInterceptor) {
                ite.remove();   // remove
                break;
            }
        }

        // add MockResponseInterceptor as last interceptor
        interceptors.add(new MockResponseInterceptor(this));

        return chain.proceed(chain.request());
    }
}
