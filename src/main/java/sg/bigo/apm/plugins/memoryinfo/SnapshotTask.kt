/*
 * Runs a single threshold check queued by triggerSnapshot; it neither reports the reading nor
 * reschedules.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils

internal class SnapshotTask(private val observer: MemoryObserver) : Runnable {
    override fun run() {
        val memInfo = MemoryUtils.getMemoryInfo()
        observer.checkThresholds(memInfo)
    }
}
