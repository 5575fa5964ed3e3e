/*
 * Routes MemoryInfoListener events to reporting. Critical events go through the monitor's throttle
 * and to HprofController, plain snapshots go to the timing report, and page timelines are
 * dispatched to the collector directly, with no throttle.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.APM
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.hprof.HprofController

internal class CallbackDispatcher(private val plugin: MemoryInfoPlugin) : MemoryInfoListener {
    override fun onCriticalMemory(type: Int, memoryInfo: RuntimeMemoryInfo, outOfMemory: OutOfMemoryError?) {
        plugin.monitor.reportCritical(type, memoryInfo, outOfMemory)
        HprofController.reportMemoryIssue(type, memoryInfo, outOfMemory)
    }

    override fun onMemoryInfo(memoryInfo: RuntimeMemoryInfo) {
        plugin.monitor.reportTiming(memoryInfo)
    }

    override fun onPageMemoryInfo(info: PageTimeline) {
        plugin.monitor.apply {
            // Inside apply, this.plugin is the monitor's plugin property, not this dispatcher's
            // constructor parameter.
            APM.requireInstance().collector.dispatch(this.plugin, PageMemoryInfoStat(info))
        }
    }
}
