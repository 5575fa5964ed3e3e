package com.ralsavo.home.theme

import android.app.Activity
import com.ralsavo.util.statusbar.StatusBarUtils
import java.lang.ref.WeakReference

/**
 * Keeps home's status bar light (dark icons over home's white pages) while home is shown; [release]
 * forgets the activity when it stops.
 */
object HomeActivityThemeForcer {
    private var activity: WeakReference<Activity>? = null

    fun force(activity: Activity) {
        this.activity = WeakReference(activity)
        StatusBarUtils.setLightStatusBar(activity.window, true)
    }

    fun release() {
        activity = null
    }
}
