/*
 * Writes one line per hook under the same tag ActivityCallbacks uses for raw Activity events, so
 * app-level transitions and the Activity events behind them show up together under one log filter.
 */
package com.ralsavo.component.lifecycle

import android.app.Activity
import com.ralsavo.util.LogFilters

/** Logs every [AppStateListener] callback to the high-level lifecycle tag. */
class LogActivityLifecycleListener : AppStateListener {
    override fun onForeground(activity: Activity) {
        LogFilters.printAndReturn("onForeground [activity:$activity", TAG)
    }

    override fun onStartForeground(activity: Activity) {
        LogFilters.printAndReturn("onStartForeground [activity:$activity", TAG)
    }

    override fun onBackground(activity: Activity) {
        LogFilters.printAndReturn("onBackground [activity:$activity", TAG)
    }

    companion object {
        private const val TAG = "log-app-lifecycle"
    }
}
