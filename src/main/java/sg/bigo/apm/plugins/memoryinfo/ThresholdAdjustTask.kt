/*
 * Doubles the page sampling interval from checkTimeoutMs when the system reports total memory
 * below 2 * 1024 * 1024; a null reading leaves the interval unchanged.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils

internal object ThresholdAdjustTask : Runnable {
    override fun run() {
        val memInfo = MemoryUtils.getSystemMemoryInfo()
        if (memInfo != null && memInfo.totalMem < 2 * 1024 * 1024) {
            MemoryObserver.intervalMillis = MemoryInfoConfig.checkTimeoutMs * 2
        }
    }
}
