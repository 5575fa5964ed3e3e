/*
 * Maps route strings to classes by trying five generated route factories in order, then the routes
 * added by hand to RouterInfo. createFactory builds the factories lazily and keeps them in a
 * SparseArray by position. A slot is set to null when a factory class is missing at runtime.
 * RouteBuilder calls findClass when a route starts, and init can load the factories beforehand.
 */
package sg.bigo.mobile.android.srouter.api;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import sg.bigo.mobile.android.srouter.FifthRouteFactory;
import sg.bigo.mobile.android.srouter.FirstRouteFactory;
import sg.bigo.mobile.android.srouter.FourthRouteFactory;
import sg.bigo.mobile.android.srouter.SecondRouteFactory;
import sg.bigo.mobile.android.srouter.ThirdRouteFactory;

/**
 * 路由核心类
 *
 */
public final class SRouter {
    private final boolean enableFactories = true;
    private RouterInfo routerInfo;
    private final SparseArray<RouteFactory> factoryCache;

    private final LruCache<String, Object> instanceCache;

    private SRouterConfig config;

    private SRouter() {
        routerInfo = new RouterInfo();
        factoryCache = new SparseArray<>();
        instanceCache = new LruCache<>(66);
        config = new SRouterConfig.Builder().build();
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once, so every caller shares one router.
     */
    private static final class SingletonHolder {
        static SRouter instance = new SRouter();
    }

    public static SRouter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Loads the route factories ahead of the first lookup; a factory that failed to load is tried
     * again.
     */
    public static void init() {
        final SRouter router = getInstance();
        // Positions 0 to 4 match the branches of createFactory.
        for (int i = 0; i < 5; i++) {
            if (router.factoryCache.get(i) == null) {
                router.createFactory(i);
            }
        }
    }

    /**
     * Routes added here are found when no factory holds them.
     */
    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    public RouteBuilder route(final String route) {
        return new RouteBuilder(route);
    }

    private RouteFactory createFactory(final int position) {
        try {
            RouteFactory factory = null;
            if (position == 0) {
                factory = new FirstRouteFactory();
            } else if (position == 1) {
                factory = new SecondRouteFactory();
            } else if (position == 2) {
                factory = new ThirdRouteFactory();
            } else if (position == 3) {
                factory = new FourthRouteFactory();
            } else if (position == 4) {
                factory = new FifthRouteFactory();
            }
            // A position outside 0 to 4 stores and returns null.
            factoryCache.put(position, factory);
            return factory;
        } catch (NoClassDefFoundError ignored) {
            factoryCache.put(position, null);
        }
        return null;
    }

    public Class findClass(final String route) {
        Class targetClass = null;
        // A null or empty route skips both the factories and the fallback, and the method returns
        // null.
        if (TextUtils.isEmpty(route)) {
        } else {
            int countFactories;
            if (enableFactories) {
                countFactories = 5;
            } else {
                countFactories = 0;
            }
            for (int i = 0; i < countFactories; i++) {
                RouteFactory factory;
                // A cached factory is used only when i is below the number of cached entries;
                // otherwise a new one is created and cached.
                if ((factory = i < factoryCache.size() ? factoryCache.get(i) : null) == null) {
                    factory = createFactory(i);
                }

                // The route is lowercased, so "Home/Main" is looked up as "home/main". The first
                // factory with a match wins and stops the loop.
                if (factory != null
                        && (targetClass = factory.getRouteTable()
                        .lookup(route.toLowerCase())) != null) {
                    break;
                }
            }
        }

        // if we're unable to find the class from a factory, fallback to manual register
        return targetClass == null
                && !TextUtils.isEmpty(route)
                ? routerInfo.findRoute(route.toLowerCase())
                : targetClass;
    }
}
