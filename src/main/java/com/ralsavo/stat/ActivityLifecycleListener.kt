/*
 * Bridges app lifecycle callbacks to DailyReporter: going to background sends a duration event and
 * marks it ended, and a later foreground sends a resume login.
 */
package com.ralsavo.stat

import android.app.Activity
import com.ralsavo.component.lifecycle.AppStateListener

class ActivityLifecycleListener : AppStateListener {
    override fun onStartForeground(activity: Activity) {
    }

    override fun onBackground(activity: Activity) {
        DailyReporter.reportDuration()
        DailyReporter.markEnded()
    }

    override fun onForeground(activity: Activity) {
        if (DailyReporter.isEnded()) {
            DailyReporter.reportResume(DailyReporter)
        }
    }
}
