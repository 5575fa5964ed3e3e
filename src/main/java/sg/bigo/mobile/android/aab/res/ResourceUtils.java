/*
 * Looks up strings, colors and drawables through the application context held by AppContext, so no
 * lookup uses an activity's resources. Only inflate uses the caller's context.
 */
package sg.bigo.mobile.android.aab.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.bigo.common.AppContext;

/**
 * Reads the app's resources (split modules included once SplitCompat is installed) from the
 * application context, and inflates layouts.
 */
public final class ResourceUtils {

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static int getColor(int id) {
        return AppContext.getContext().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return AppContext.getContext().getDrawable(id);
    }

    /**
     * When attachToRoot is true the returned view is root and not the inflated layout. A null root
     * leaves the layout's own layout parameters unapplied.
     */
    public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }
}
