package sg.bigo.mobile.android.srouter;

import com.ralsavo.produce.record.AudioRecordActivity;
import com.ralsavo.profile.follow.FollowActivity;

import sg.bigo.mobile.android.srouter.api.RouteFactory;
import sg.bigo.mobile.android.srouter.api.RouteTable;

/**
 * Route table SRouter.findClass looks in; routes are added here, lowercased, as their screens come
 * into the build.
 */
public final class FourthRouteFactory implements RouteFactory {
    @Override
    public RouteTable getRouteTable() {
        return route -> "/produce/audiorecord".equals(route) ? AudioRecordActivity.class
                : "/profile/follow".equals(route) ? FollowActivity.class : null;
    }
}
