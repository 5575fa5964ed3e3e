/*
 * Sets AppLifecycleManager's foreground flag, whose value decides which hook that class dispatches
 * next, and passes the same state on to LinkdBridge.
 */
package com.ralsavo.component.lifecycle

import android.app.Activity
import com.ralsavo.process.KGlobals
import com.ralsavo.process.let.LinkdBridge

/**
 * Records the foreground state in [AppLifecycleManager] and forwards it to
 * [LinkdBridge] via [KGlobals.runWhenBound].
 */
internal class ProcessStateListener : AppStateListener {
    /**
     * No-op: the flag flips only in onForeground, after a started Activity resumes.
     */
    override fun onStartForeground(activity: Activity) {}

    override fun onBackground(activity: Activity) {
        AppLifecycleManager.setInForeground(false)
        KGlobals.runWhenBound { LinkdBridge.setForeground(false) }
    }

    override fun onForeground(activity: Activity) {
        AppLifecycleManager.setInForeground(true)
        KGlobals.runWhenBound { LinkdBridge.setForeground(true) }
    }
}
