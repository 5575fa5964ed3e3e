package com.ralsavo.component.lifecycle

import android.app.Activity

/**
 * Coarse foreground/background hooks fired by [AppLifecycleManager].
 *
 * Register via [AppLifecycleManager.addListener].
 */
interface AppStateListener {
    fun onForeground(activity: Activity)

    /**
     * Fires on Activity start when none were started, ahead of the resume-driven onForeground.
     */
    fun onStartForeground(activity: Activity)

    fun onBackground(activity: Activity)
}
