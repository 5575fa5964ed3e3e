/*
 * Schedules the next recall push each time the app goes to the background; the two foreground
 * callbacks do nothing.
 */
package com.ralsavo.component.push.localpush

import android.app.Activity
import com.ralsavo.component.lifecycle.AppStateListener

internal class ForegroundListener : AppStateListener {
    override fun onForeground(activity: Activity) {
    }

    override fun onStartForeground(activity: Activity) {
    }

    override fun onBackground(activity: Activity) {
        LocalPushController.scheduleNext()
    }
}
