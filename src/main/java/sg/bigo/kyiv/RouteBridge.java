package sg.bigo.kyiv;

import android.content.Context;

import java.util.Map;

import sg.bigo.kyiv.bridge2.Router;

/**
 * Hands every route request unchanged to the shared Router.
 */
final class RouteBridge implements com.idlefish.flutterboost.z.w {
	@Override
	public final void z(Context context, String route, Map<String, Object> arguments, int resultCode, Map<String, Object> extras) {
		Router.INSTANCE.route(context, route, arguments, resultCode, extras);
	}
}
