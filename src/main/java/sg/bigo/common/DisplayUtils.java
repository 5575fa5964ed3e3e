package sg.bigo.common;

import android.util.DisplayMetrics;

/**
 * Sizes from the application's display metrics.
 */
public final class DisplayUtils {

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The size of body text (14sp) in pixels. */
    public static float defaultTextSize() {
        return 14 * metrics().scaledDensity;
    }
}
