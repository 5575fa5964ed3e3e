package sg.bigo.mobile.android.srouter;

import com.ralsavo.developer.DevPageActivity;

import sg.bigo.mobile.android.srouter.api.RouteFactory;
import sg.bigo.mobile.android.srouter.api.RouteTable;

/**
 * Route table SRouter.findClass looks in; routes are added here, lowercased, as their screens come
 * into the build.
 */
public final class ThirdRouteFactory implements RouteFactory {
    @Override
    public RouteTable getRouteTable() {
        return route -> "/developer/dev_page".equals(route) ? DevPageActivity.class : null;
    }
}
