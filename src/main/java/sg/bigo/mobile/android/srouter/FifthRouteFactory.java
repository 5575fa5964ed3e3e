package sg.bigo.mobile.android.srouter;

import com.ralsavo.settings.SettingsActivity;

import sg.bigo.mobile.android.srouter.api.RouteFactory;
import sg.bigo.mobile.android.srouter.api.RouteTable;

/**
 * Route table SRouter.findClass looks in; routes are added here, lowercased, as their screens come
 * into the build.
 */
public final class FifthRouteFactory implements RouteFactory {
    @Override
    public RouteTable getRouteTable() {
        return route -> "/settings/setting".equals(route) ? SettingsActivity.class : null;
    }
}
