/*
 * Switches a window's status bar to a transparent style that content is drawn behind, and toggles
 * dark status-bar icons. setTranslucentStatusBar lets content extend under the bar and then
 * delegates to setLightStatusBar, which sets the bar color and flips the light-status-bar flag.
 * Both write through applySystemUiVisibility, which also asks the view to apply window insets
 * again.
 */
package com.ralsavo.util.statusbar;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    /**
     * Passing dark as true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons on a light
     * bar; it takes effect only on API 23 and up.
     */
    public static void setLightStatusBar(Window window, boolean dark) {
        if (null == window) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View tView = window.getDecorView();
            int oldPosition = tView.getSystemUiVisibility();
            // On API 19 and 20 the translucent flag stays set. From API 21 it is removed again and
            // replaced by drawing a transparent bar background.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                int toSetSystemUiVisibility;
                if (dark) {
                    toSetSystemUiVisibility = oldPosition | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Clears exactly the bit set above and keeps every other flag.
                    toSetSystemUiVisibility = oldPosition & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                applySystemUiVisibility(tView, toSetSystemUiVisibility);
            } else {
                // Below API 23 the visibility is written back unchanged, only to trigger the inset
                // request.
                applySystemUiVisibility(tView, oldPosition);
            }
        }

    }

    /**
     * API 20 and up use requestApplyInsets; API 16 to 19 use the older requestFitSystemWindows.
     */
    private static void applySystemUiVisibility(View tView, int toSetSystemUiVisibility) {
        tView.setSystemUiVisibility(toSetSystemUiVisibility);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            tView.requestApplyInsets();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tView.requestFitSystemWindows();
        }
    }

    public static void setTranslucentStatusBar(boolean isRank, Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            //get current window's decor view
            if (null != window && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = window.getDecorView();
                // Keeps the existing flags and adds the stable and fullscreen layout flags, so
                // content is laid out under the status bar while the bar stays visible.
                int newFlag = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                applySystemUiVisibility(decorView, newFlag);
            }

            setLightStatusBar(window, isRank);
        }
    }
}
