package com.ralsavo.component.stat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class ActivityLifecycleTracker internal constructor() : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        StatisManager.setActivityCount(StatisManager.getActivityCount() + 1)
        if (StatisManager.getActivityCount() == 1) {
            BLiveStatisSDK.instance().appLifeChange(true)
        }
    }
    /**
     * The count follows start and stop, so it counts started activities; 0 to 1 reports
     * foreground, 1 to 0 background.
     */
    override fun onActivityResumed(activity: Activity) {
        BLiveStatisSDK.instance().onResume(activity.javaClass.simpleName)
    }

    override fun onActivityPaused(activity: Activity) {
        BLiveStatisSDK.instance().onPause()
    }

    override fun onActivityStopped(activity: Activity) {
        StatisManager.setActivityCount(StatisManager.getActivityCount() - 1)
        // Android starts the next activity before stopping the old one, so a switch keeps
        // the count above 0.
        if (StatisManager.getActivityCount() == 0) {
            BLiveStatisSDK.instance().appLifeChange(false)
        }
    }
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
