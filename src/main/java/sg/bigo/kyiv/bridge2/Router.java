/*
 * Maps a route string to an Android Intent and starts it. Routes are registered with a path prefix
 * and kept sorted by path, and route picks the matching prefix that sorts last. An unmatched route
 * opens FLBAppCompatActivity only when extras mark it as a Flutter page; otherwise only an error
 * is logged.
 */
package sg.bigo.kyiv.bridge2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sg.bigo.kyiv.FLBAppCompatActivity;
import sg.bigo.kyiv.PrepareOpenParams;
import sg.bigo.kyiv.KyivManager;
import sg.bigo.log.Logger;

public final class Router {
	public static final Router INSTANCE = new Router();
	private List<Route> routes = new ArrayList();

	/**
	 * Sorting on every register keeps the list ordered, which the reverse scan in route relies on.
	 */
	public static void register(Route route) {
		INSTANCE.routes.add(route);
		Collections.sort(INSTANCE.routes, new RouteComparator());
	}

	public final void route(Context context, String route, Map<String, Object> arguments, int resultCode, Map<String, Object> extras) {
		Route r = null;

		// Routes are sorted by path, so scanning from the end picks the most specific matching prefix
		for (int i = routes.size() - 1; i >= 0; --i) {
			if (route.startsWith(routes.get(i).path)) {
				r = routes.get(i);
				break;
			}
		}

		if (r != null) {
			// A null intent means the route declined, and nothing is started.
			Intent intent = r.createIntent(context, arguments);
			if (intent != null) {
				// The full route string travels with the intent, since the matched prefix may be
				// shorter.
				intent.putExtra("$libraryUri", route);
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent, resultCode);
				} else {
					Logger.error("[apm] kyiv", "KYIVRouter context is not an activity");
					// FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context;
					// no result comes back then.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}

		} else {
			Object isFlutterPage;
			if (extras == null) {
				isFlutterPage = Boolean.FALSE;
			} else {
				isFlutterPage = extras.get("isFlutterPage");
			}

			// A missing flag or null extras count as false, so the route is only logged as
			// unregistered.
			if (isFlutterPage != null && (Boolean) isFlutterPage) {
				Intent intent = FLBAppCompatActivity.createIntent(context, FLBAppCompatActivity.class, route, arguments, (PrepareOpenParams) KyivManager.prepareOpen(route));
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent, resultCode);
				} else {
					Logger.error("[apm] kyiv", "KYIVRouter context is not an activity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else {
				Logger.error("[apm] kyiv", "KYIVRouter the route is not register, route = " + route);
			}
		}

	}

	/**
	 * Subclasses decide how a matched path becomes an Intent; path is the prefix compared in route
	 * and sort.
	 */
	public abstract static class Route {
		final String path;

		public Route(String routePath) {
			path = routePath;
		}

		public abstract Intent createIntent(Context context, Map arguments);
	}
}
