package sg.bigo.apm.core

import android.app.Activity

/**
 * Feeds [AppUtils]: the resumed activity, the names of the live activities, and [AppUtils.enabled],
 * which is true while the app is in the background.
 */
internal class ActivityTracker : ActivityLifecycleListener() {

    override fun onActivityCreated(activity: Activity) {
        AppUtils.activityNames.add(activity.javaClass.simpleName)
    }


    override fun onResumed(activity: Activity) {
        AppUtils.currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        AppUtils.activityNames.remove(activity.javaClass.simpleName)
        if (AppUtils.currentActivity === activity) {
            AppUtils.currentActivity = null
        }
    }

    override fun onForeground() {
        AppUtils.enabled = false
    }

    override fun onBackground() {
        AppUtils.enabled = true
    }
}
