/*
 * Reports whether the app runs right-to-left, read once from the is_right_to_left boolean resource
 * when the class loads, and whether the SDK is at least 17 (Jelly Bean MR1).
 */
package com.ralsavo.util;

import android.os.Build;

import com.ralsavo.R;

public final class RtlUtils {
    public static volatile boolean rtlEnabled = sg.bigo.common.AppContext.getContext().getResources().getBoolean(R.bool.is_right_to_left);

    public static boolean isRtl() {
        return rtlEnabled;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }
}
