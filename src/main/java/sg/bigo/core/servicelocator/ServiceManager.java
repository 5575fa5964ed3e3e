/*
 * Holds a service fetcher plus a concurrent cache, a fetcher map and two flags that are off by
 * default; the methods here only set these.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private final Map<String, Pair<IBinder, Object>> cache;
    private final androidx.collection.ArrayMap<String, Object> fetchers;
    private ServiceFetcher fetcher;
    private boolean cacheEnabled;
    private boolean debugMode;

    public ServiceManager() {
        cache = new ConcurrentHashMap<>();
        fetchers = new androidx.collection.ArrayMap<>();
        cacheEnabled = false;
        debugMode = false;
    }

    public final void setFetcher(ServiceFetcher fetcher) {
        if (fetcher == null) {
            throw new RuntimeException("ServiceFetcher is null!");
        } else {
            this.fetcher = fetcher;
            // Cache entries came from the previous fetcher, so they are dropped when it changes; a
            // null fetcher throws and leaves state untouched.
            cache.clear();
        }
    }

    public final void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public final void setCacheEnabled(boolean enable) {
        cacheEnabled = enable;
    }
}
