/*
 * After an activity is created, stores RecentActivities.getRecentActivities(-1) as its before
 * pages, then records start memory as state 0, which also checks thresholds.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

internal class PageCreatedTask(private val tracker: ActivityMemoryTracker, private val pageInfo: PageTimeline) : Runnable {
    override fun run() {
        val activities = RecentActivities.getRecentActivities(-1)
        pageInfo.setBeforePages(activities)
        ActivityMemoryTracker.recordState(tracker, pageInfo, 0)
    }
}
