/*
 * Runs SplitCompat setup on a context, using the Activity-specific call when the context is an
 * Activity, and logs how many milliseconds it took; a null context is ignored.
 */
package sg.bigo.mobile.android.aab.x;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.splitcompat.SplitCompat;

import sg.bigo.mobile.android.aab.utils.AabLogger;

/**
 * Safe compat installation
 */
public final class BigoSplitCompat {
    public static void install(Context context) {
        if (context != null) {
            long start = System.currentTimeMillis();
            // An Activity needs installActivity so split resources reach it; any other context
            // uses plain install.
            if (context instanceof Activity) {
                SplitCompat.installActivity(context);
            } else {
                SplitCompat.install(context);
            }
            long cost = System.currentTimeMillis() - start;
            AabLogger.info(context.toString() + " call BigoSplitCompat.install() cost " + cost + " ms");
        }
    }
}
