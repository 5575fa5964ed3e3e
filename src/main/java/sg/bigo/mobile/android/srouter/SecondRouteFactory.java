package sg.bigo.mobile.android.srouter;

import com.ralsavo.login.LoginActivity;

import sg.bigo.mobile.android.srouter.api.RouteFactory;
import sg.bigo.mobile.android.srouter.api.RouteTable;

/**
 * Route table SRouter.findClass looks in; routes are added here, lowercased, as their screens come
 * into the build.
 */
public final class SecondRouteFactory implements RouteFactory {
    @Override
    public RouteTable getRouteTable() {
        return route -> "/login/login_page".equals(route) ? LoginActivity.class : null;
    }
}
