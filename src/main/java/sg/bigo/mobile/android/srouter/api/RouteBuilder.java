/*
 * Collects an action, extras and flags into one Intent for a route string. On start it asks the
 * SRouter singleton for the route's class, points the Intent at it and passes both to Interceptor.
 * Every setter returns the builder so calls chain, and setters must be called before start to
 * reach the Intent.
 */
package sg.bigo.mobile.android.srouter.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import sg.bigo.mobile.android.srouter.api.interceptor.Interceptor;

/**
 * 路由及参数配置类
 *
 */
public final class RouteBuilder {
    private Intent intent;
    private String route;

    RouteBuilder(String route) {
        this.intent = new Intent();
        this.route = route;
    }

    /**
     * Opens nothing, and logs so, when the route resolves to no class.
     */
    public final void start(final Context context) {
        // The class lookup happens at start, not at construction, so routes added to RouterInfo
        // after route() was called still resolve.
        Class clazz = SRouter.getInstance()
                .findClass(route);
        if (clazz != null) {
            intent.setClass(context, clazz);
            Interceptor.start(context, intent, clazz);
        } else {
            logNoTarget();
        }
    }

    public final void start(final Fragment fragment) {
        Class clazz = SRouter.getInstance()
                .findClass(route);
        // If the class is found but the fragment is null or has no context, nothing is opened and
        // nothing is logged; only a missing class logs.
        if (clazz != null && fragment != null && fragment.getContext() != null) {
            intent.setClass(fragment.getContext(), clazz);
            Interceptor.start(fragment, intent, clazz);
        } else if (clazz == null) {
            logNoTarget();
        }
    }

    private void logNoTarget() {
        Log.w("SRouter", "route " + route + " has no target class, nothing opened");
    }

    public final RouteBuilder action(final String action) {
        intent.setAction(action);
        return this;
    }

    /**
     * Always stores true; this method cannot put false.
     */
    public final RouteBuilder putBooleanExtra(final String key) {
        intent.putExtra(key, true);
        return this;
    }

    public final RouteBuilder putIntExtra(final String key, final int value) {
        intent.putExtra(key, value);
        return this;
    }

    public final RouteBuilder putLongExtra(final String key, final long value) {
        intent.putExtra(key, value);
        return this;
    }

    public final RouteBuilder putStringExtra(final String key, final String value) {
        intent.putExtra(key, value);
        return this;
    }

    public final RouteBuilder putSerializableExtra(final String key, final Serializable value) {
        this.intent.putExtra(key, value);
        return this;
    }

    /**
     * setFlags replaces every earlier flag, leaving only FLAG_ACTIVITY_REORDER_TO_FRONT, so call
     * addFlags afterwards to add more.
     */
    public final RouteBuilder resetFlags() {
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return this;
    }

    /**
     * ORs the given flags into the existing ones.
     */
    public final RouteBuilder addFlags(int flags) {
        this.intent.addFlags(flags);
        return this;
    }
}
