/*
 * Switches nerv logging on in the foreground and off in the background. Arriving at the home page
 * also warms the download connection pool through NervTrigger.
 */
package com.ralsavo.unit.init

import android.app.Activity
import com.ralsavo.component.lifecycle.AppStateListener
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.nerv.NervController

/** Foreground/background gate + home-page trigger for nerv. */
class LifecycleCallbacks : AppStateListener {

    override fun onStartForeground(activity: Activity) {}

    override fun onForeground(activity: Activity) {
        NervController.getInstance().setLogEnabled(true)
        val homeClass = SRouter.getInstance().findClass("/feat/home")
        // This is an exact class match, so subclasses of the routed home activity do not trigger.
        // If no class is routed at "/feat/home", nothing triggers.
        if (activity.javaClass == homeClass) {
            NervTrigger.triggerConnectionPool()
        }
    }

    override fun onBackground(activity: Activity) {
        NervController.getInstance().setLogEnabled(false)
    }
}
