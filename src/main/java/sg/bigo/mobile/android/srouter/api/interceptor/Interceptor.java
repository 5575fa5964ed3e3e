/*
 * Starts the prepared intent from a Context or from a Fragment, so a fragment's own startActivity
 * is used when the route is opened from one.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts the intent RouteBuilder has pointed at the route's class.
 */
public final class Interceptor {
    private Interceptor() {
    }

    public static void start(final Context context, final Intent intent, final Class clazz) {
        context.startActivity(intent);
    }

    public static void start(final Fragment fragment, final Intent intent, final Class clazz) {
        fragment.startActivity(intent);
    }
}
