/*
 * Feeds RecentActivities from activity lifecycle events: each created activity's simple class name
 * goes into the ring buffer and into a map keyed by the activity's hash code, and a destroyed
 * activity's entry is removed from that map.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.app.Activity

import sg.bigo.apm.core.ActivityLifecycleListener

/**
 * Activity 跟踪
 */
internal class ActivityTracker : ActivityLifecycleListener() {

    override fun onActivityCreated(activity: Activity?) {
        if (activity == null) return
        val clzName = activity.javaClass.simpleName
        RecentActivities.recentNames[RecentActivities.cursor] = clzName
        // Wraps to slot 0 after the last index, so the 101st creation overwrites the first one.
        RecentActivities.cursor = if (RecentActivities.cursor == RecentActivities.recentNames.lastIndex) 0 else++RecentActivities.cursor
        synchronized(RecentActivities.activityNames) {
            RecentActivities.activityNames[activity.hashCode()] = clzName
            // Past 100 entries, the first entry in iteration order is evicted, which is the
            // earliest inserted in this LinkedHashMap.
            if (RecentActivities.activityNames.size > 100) {
                val it = RecentActivities.activityNames.iterator()
                if (it.hasNext()) {
                    it.next()
                    it.remove()
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (activity == null) return
        synchronized(RecentActivities.activityNames) {
            RecentActivities.activityNames.remove(activity.hashCode())
        }
    }
}
