/*
 * Holds routes registered by hand, as a map from a lowercased route string to a class, plus lists
 * of name sources and view factories used only by the toString dump. SRouter.findClass consults
 * findRoute after its generated factories find nothing.
 */
package sg.bigo.mobile.android.srouter.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * manually registered routes and factories
 *
 */
public final class RouterInfo {
    private Map<String, Class> routeMap;
    private List<RouteNameSource> instanceFactories;
    private List<TypeFactory<View>> viewFactories;

    {
        routeMap = new HashMap<>();
        instanceFactories = new ArrayList<>();
        viewFactories = new ArrayList<>();
    }

    public final void addInstanceFactory(final RouteNameSource factory) {
        instanceFactories.add(factory);
    }

    public final void addViewFactory(final TypeFactory<View> factory) {
        viewFactories.add(factory);
    }

    public final void addRoute(final String route, final Class clazz) {
        // Keys are lowercased with the default locale, so "Home" and "home" collide and the later
        // call wins.
        routeMap.put(route.toLowerCase(), clazz);
    }

    /**
     * An exact map lookup, so callers must lowercase first, as SRouter.findClass does.
     */
    final Class findRoute(final String route) {
        return routeMap.get(route);
    }

    @Override
    public final String toString() {
        // Each source's names and each view factory's names are appended, each followed by a
        // space.
        final StringBuilder instanceSB = new StringBuilder(),
                viewSB = new StringBuilder();

        if (instanceFactories != null) {
            for (final RouteNameSource factory : instanceFactories) {
                instanceSB.append(factory.routeNames())
                        .append(" ");
            }
        }

        if (viewFactories != null) {
            for (TypeFactory<View> factory : viewFactories) {
                viewSB.append(factory.names())
                        .append(" ");
            }
        }

        final StringBuilder info = new StringBuilder("SRouterInfo:\n");
        info.append("routerMap=").append(routeMap)
                .append("\ninstanceFactoryList=").append(instanceSB)
                .append("\nviewFactoryList=").append(viewSB);

        return info.toString();
    }
}
