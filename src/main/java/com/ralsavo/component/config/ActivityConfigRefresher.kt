/*
 * Watches app lifecycle events and, when the app goes to background, asks ConfigManager for an
 * immediate settings update if at least an hour has passed since the last refresh.
 */
package com.ralsavo.component.config

import android.app.Activity
import com.ralsavo.component.lifecycle.AppStateListener

class ActivityConfigRefresher : AppStateListener {
    override fun onForeground(activity: Activity) {}

    override fun onStartForeground(activity: Activity) {}

    override fun onBackground(activity: Activity) {
        // lastUpdateTime is 0 until the first refresh, so the gap is then the full epoch time, and
        // the first backgrounding always triggers an update.
        val timeGap = System.currentTimeMillis() - ConfigManager.lastUpdateTime
        // refresh at most once per hour
        if (timeGap >= 3600000L) {
            ConfigManager.updateConfigImmediately()
        }
    }

}
