package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

internal class PageDestroyedTask(private val tracker: ActivityMemoryTracker, private val pageInfo: PageTimeline, private val stackId: Int) : Runnable {
    override fun run() {
        val activities = RecentActivities.getRecentActivities(stackId)
        pageInfo.endActivities = activities
        ActivityMemoryTracker.recordState(tracker, pageInfo, 2)
        // Reported only after recordState has set endActivities and endMemoryInfo, so the record
        // is complete.
        tracker.observer.callback?.onPageMemoryInfo(pageInfo)
    }
}
