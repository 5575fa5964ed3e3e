package com.ralsavo.component.stat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class ActivityLifecycleTracker internal constructor() : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    /**
     * The count follows resume and pause, so it counts resumed activities; 0 to 1 reports
     * foreground, 1 to 0 background.
     */
    override fun onActivityResumed(activity: Activity) {
        StatisManager.setActivityCount(StatisManager.getActivityCount() + 1)
        BLiveStatisSDK.instance().onResume(activity.javaClass.simpleName)
        if (StatisManager.getActivityCount() == 1) {
            BLiveStatisSDK.instance().appLifeChange(true)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        StatisManager.setActivityCount(StatisManager.getActivityCount() - 1)
        BLiveStatisSDK.instance().onPause()
        // Android pauses the old activity before resuming the next, so a switch reaches 0 briefly
        // and reports background, then foreground.
        if (StatisManager.getActivityCount() == 0) {
            BLiveStatisSDK.instance().appLifeChange(false)
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
