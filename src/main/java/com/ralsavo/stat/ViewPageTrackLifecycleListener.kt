/*
 * Flushes ObserverEntry's page track when the app moves to background. ObserverEntry registers
 * this listener at init, and the foreground callbacks do nothing.
 */
package com.ralsavo.stat

import android.app.Activity
import com.ralsavo.component.lifecycle.AppStateListener

class ViewPageTrackLifecycleListener internal constructor() : AppStateListener {
    override fun onForeground(activity: Activity) {
    }

    override fun onStartForeground(activity: Activity) {
    }

    override fun onBackground(activity: Activity) {
        ObserverEntry.stop()
    }
}
