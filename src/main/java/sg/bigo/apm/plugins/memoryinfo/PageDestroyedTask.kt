package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

internal class PageDestroyedTask(private val tracker: ActivityMemoryTracker, private val pageInfo: PageTimeline, private val stackId: Int) : Runnable {
    override fun run() {
        val activities = RecentActivities.getRecentActivities(stackId)
        pageInfo.setAfterPages(activities)
        ActivityMemoryTracker.recordState(tracker, pageInfo, 2)
        // Reported only after recordState has set the after pages and end memory, so the record
        // is complete.
        tracker.observer.callback?.onPageMemoryInfo(pageInfo)
    }
}
