/*
 * Adapts FlutterBoost's native-router callback by passing every argument unchanged to the shared
 * Router instance.
 */
package sg.bigo.kyiv;

import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

import sg.bigo.kyiv.bridge2.Router;

final class RouteBridge implements INativeRouter {
	@Override
	public final void openContainer(Context context, String route, Map<String, Object> arguments, int resultCode, Map<String, Object> extras) {
		Router.INSTANCE.route(context, route, arguments, resultCode, extras);
	}
}
