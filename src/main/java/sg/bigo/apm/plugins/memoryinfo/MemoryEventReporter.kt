/*
 * Throttles reports before dispatching them to the APM collector: timing snapshots share one
 * timestamp, while critical events keep a separate timestamp for each type code.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.os.SystemClock
import sg.bigo.apm.APM
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.CriticalMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.TimingMemoryInfoStat

internal class MemoryEventReporter(internal val plugin: MemoryInfoPlugin) {
    private var lastTimingReportMs = 0L
    /**
     * Maps each type code to the uptime of its last dispatched critical report; a type with no
     * entry counts as 0.
     */
    private val lastCriticalReportMs = LinkedHashMap<Int, Long>()

    fun reportCritical(type: Int, memoryInfo: RuntimeMemoryInfo, outOfMemory: OutOfMemoryError?) {
        val now = SystemClock.uptimeMillis()
        // A report carrying an OutOfMemoryError skips the throttle. Otherwise, with an interval of
        // 60000 ms, a type 2 report at 100000 blocks further type 2 reports until 160000, while
        // type 3 still goes through.
        if (outOfMemory == null) {
            val last = lastCriticalReportMs[type] ?: 0L
            if (now - last < MemoryInfoConfig.leakCheckIntervalMs) {
                return
            }
        }
        lastCriticalReportMs[type] = now
        APM.requireInstance().collector.dispatch(plugin, CriticalMemoryInfoStat(type, memoryInfo, outOfMemory))
    }

    fun reportTiming(memoryInfo: RuntimeMemoryInfo) {
        val now = SystemClock.uptimeMillis()
        // Timing reports share one timestamp and keep the regular report interval.
        if (now - lastTimingReportMs < MemoryInfoConfig.timingIntervalMs) {
            return
        }
        lastTimingReportMs = now
        APM.requireInstance().collector.dispatch(plugin, TimingMemoryInfoStat(memoryInfo))
    }
}
