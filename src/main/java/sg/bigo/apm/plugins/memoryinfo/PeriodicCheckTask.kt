/*
 * Takes one memory sample of the resumed page, handed to PageSampleTask, and repeats it every
 * MemoryObserver.intervalMillis through ThreadUtils.postDelayed.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.utils.TaskScheduler
import sg.bigo.common.ThreadUtils

internal class PeriodicCheckTask(internal val tracker: ActivityMemoryTracker) : Runnable {
    override fun run() {
        val observer = tracker.observer
        if (!observer.started) {
            return
        }
        val activityId = observer.currentActivityHash
        // If no page matches the current hash, including 0 after a pause, the chain ends here
        // without reposting.
        val pageMemoryInfo = observer.pageMemoryInfoMap[activityId] ?: return
        val pageInfo = pageMemoryInfo.second
        TaskScheduler.schedule(PageSampleTask(this, pageInfo))
        // Reposts only while in foreground; otherwise one sample per resume.
        if (!observer.inBackground) {
            ThreadUtils.postDelayed(this, MemoryObserver.intervalMillis)
        }
    }
}
