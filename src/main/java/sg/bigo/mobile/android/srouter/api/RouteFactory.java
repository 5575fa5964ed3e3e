package sg.bigo.mobile.android.srouter.api;

/**
 * Supplies one of the route tables SRouter.findClass looks in, in the order of their factories.
 */
public interface RouteFactory {
    RouteTable getRouteTable();
}
