package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline

/**
 * Adds one memory sample to the page in front, off the main thread.
 */
internal class PageSampleTask(private val check: PeriodicCheckTask, private val pageInfo: PageTimeline) : Runnable {
    override fun run() {
        ActivityMemoryTracker.recordState(check.tracker, pageInfo, 1)
    }
}
