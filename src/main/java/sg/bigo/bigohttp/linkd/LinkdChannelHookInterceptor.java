/*
 * For requests that ClassChecker.isCallerClass does not accept, reaches into OkHttp's
 * RealInterceptorChain through reflection. It inserts a LinkdChannelInterceptor into the
 * interceptor list just before ConnectInterceptor, so the channel choice runs before a connection
 * is opened. The requests that PreConnectInterceptor rewrites are exactly the ones passed straight
 * through here. Insertion is skipped when the list already holds a LinkdChannelInterceptor.
 */
package sg.bigo.bigohttp.linkd;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import sg.bigo.bigohttp.ClassChecker;
import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientHolder;

/**
 * Add LinkdChannelInterceptor before ConnectInterceptor.
 */
public final class LinkdChannelHookInterceptor implements Interceptor {
    private final StrategyProvider strategy;
    private final boolean enabled;

    public LinkdChannelHookInterceptor(StrategyProvider strategy, boolean enabled) {
        this.strategy = strategy;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (ClassChecker.isCallerClass(chain.request())) {
            return chain.proceed(chain.request());
        }

        // hook interceptors param
        List<Interceptor> interceptors;
        try {
            Field field = RealInterceptorChain.class.getDeclaredField("interceptors");
            field.setAccessible(true);
            interceptors = (List<Interceptor>) field.get(chain);
        } catch (Exception e) {
            if (!ClientHolder.isEnabled()) {
                // If reflection fails and ClientHolder.isEnabled() is false, a RuntimeException is
                // thrown; otherwise the failure is logged and the request proceeds without the
                // linkd step.
                throw new RuntimeException("hook okhttp interceptors fail! " + e);
            }
            BigoLog.logWarn("LinkdChannelHookInterceptor", "hook interceptors fail:" + e);
            return chain.proceed(chain.request());
        }

        // find the index to add our interceptor
        boolean add = true;
        // addIndex keeps the position of the last ConnectInterceptor seen, and -1 means none was
        // found, so nothing is added. For example, with ConnectInterceptor at index 3 the new
        // interceptor goes in at 3 and ConnectInterceptor moves to 4.
        int index = -1, addIndex = -1;
        for (Interceptor interceptor : interceptors) {
            index++;
            if (interceptor instanceof okhttp3.internal.connection.ConnectInterceptor) {
                addIndex = index;
            } else if (interceptor instanceof LinkdChannelInterceptor) {
                add = false;
            }
        }

        // add interceptor
        if (add && addIndex >= 0) {
            BigoLog.logError("LinkdChannelHookInterceptor", "add linkd interceptor index:" + addIndex);
            interceptors.add(addIndex, new LinkdChannelInterceptor(strategy, enabled));
        }
        return chain.proceed(chain.request());
    }
}
