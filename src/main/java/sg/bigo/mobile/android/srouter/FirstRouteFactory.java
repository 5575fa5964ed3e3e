package sg.bigo.mobile.android.srouter;

import com.ralsavo.home.HomeActivity;
import com.ralsavo.produce.detail.AudioDetailActivity;
import com.ralsavo.produce.opus.AuditActivity;

import sg.bigo.mobile.android.srouter.api.RouteFactory;
import sg.bigo.mobile.android.srouter.api.RouteTable;

/**
 * Route table SRouter.findClass looks in; routes are added here, lowercased, as their screens come
 * into the build.
 */
public final class FirstRouteFactory implements RouteFactory {
    @Override
    public RouteTable getRouteTable() {
        return route -> {
            switch (route) {
                case "/feat/home": return HomeActivity.class;
                case "/produce/audiodetail": return AudioDetailActivity.class;
                case "/produce/auditdetail": return AuditActivity.class;
                default: return null;
            }
        };
    }
}
