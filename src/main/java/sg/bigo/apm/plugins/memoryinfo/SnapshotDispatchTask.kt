/*
 * Runs one step of the observer's snapshot chain: reports the reading, checks thresholds, then
 * schedules the next step without cancelling anything.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils

internal class SnapshotDispatchTask(private val observer: MemoryObserver) : Runnable {
    override fun run() {
        val memInfo = MemoryUtils.getMemoryInfo()
        observer.callback?.onMemoryInfo(memInfo)
        observer.checkThresholds(memInfo)
        observer.scheduleChecks(false)
    }
}
