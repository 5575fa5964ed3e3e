/*
 * Carries one slow-method report: the stack key, costs, CPU usage, scene and the text of the
 * traced stack. toMap flattens it into string pairs under fixed keys for dispatch. SlowMethodTask
 * fills every field. DailyReportLimiter counts reports by stackKey.
 */
package sg.bigo.apm.plugins.trace.matrix

import sg.bigo.apm.base.Mappable
import sg.bigo.apm.base.MonitorEvent
import java.util.LinkedHashMap

class SlowMethodStat : MonitorEvent(), Mappable {
    var stackKey = ""
    var stackCost = 0L
    var cpuUsage = ""
    var scene = ""
    var primaryStack = ""
    var traceStack = ""
    var stackSize = 0
    var stackFilterCount = 0
    var stackFallbackSize = 0
    var isForeground = false
    /**
     * frameTime appears in neither toString nor toMap.
     */
    var frameTime = 0L

    override fun toString(): String {
        return "SlowMethodStat(stackKey='$stackKey', stackCost=$stackCost, cpuUsage='$cpuUsage', scene='$scene', primaryStack='$primaryStack', traceStack='$traceStack', stackSize=$stackSize, stackFilterCount=$stackFilterCount, stackFallbackSize=$stackFallbackSize, isForeground=$isForeground)"
    }

    /**
     * LinkedHashMap keeps the keys in insertion order, so the output keys always come in this
     * order, with every value turned into a string.
     */
    override fun toMap(): Map<String, String> = LinkedHashMap<String, String>().apply {
        this["tag"] = "Trace_EvilMethod"
        this["cpu_usage"] = cpuUsage
        this["scene"] = scene
        this["stack_cost"] = stackCost.toString()
        this["stack_key"] = stackKey
        this["primary_stack"] = primaryStack
        this["trace_stack"] = traceStack
        this["stack_size"] = stackSize.toString()
        this["stack_filter_count"] = stackFilterCount.toString()
        this["stack_fallback_size"] = stackFallbackSize.toString()
        this["foreground"] = isForeground.toString()
    }

    override fun getTitle() = "SlowMethod"
}
