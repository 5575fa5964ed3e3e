/*
 * Runs on the matrix handler thread to turn a slow frame's copied method data into a report. It
 * rebuilds a call stack from the raw longs, records its size, and trims it through
 * StackFallbackCallback. It then renders the stack to text and derives a key for the whole tree
 * and for the top entries. When the plugin reports foreground, it writes a detailed log. It then
 * fills a SlowMethodStat and dispatches it only if DailyReportLimiter allows.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.os.Process
import com.tencent.matrix.trace.items.MethodItem
import com.tencent.matrix.trace.util.TraceDataUtils
import com.tencent.matrix.trace.util.Utils
import com.tencent.matrix.util.MatrixLog
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.event.PluginDispatch
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat
import sg.bigo.log.LogFacade

internal class SlowMethodTask(
    private val frame: FrameStat,
    private val frameData: LongArray,
    private val scene: String,
    private val config: TraceConfig
) : Runnable {
    /**
     * Read when the task is constructed, on the posting thread, not when it runs.
     */
    private val foreground = !AppUtils.isEnabled()

    override fun run() {
        val processStat = Utils.getProcessPriority(Process.myPid())
        val usage = Utils.calculateCpuUsage(frame.cpuCostMs, frame.costMs)
        val stack = LinkedList<MethodItem>()
        var size = 0
        // -1 stays in place when the callback is never invoked, so the report shows that no
        // filtering or fallback ran.
        val filterCount = AtomicInteger(-1)
        val fallbackSize = AtomicInteger(-1)
        if (frameData.isNotEmpty()) {
            // The frame's end time, frameTime plus costMs, is passed as the end bound for the
            // structured data.
            TraceDataUtils.structuredDataToStack(frameData, stack, true, frame.frameTime + frame.costMs)
            // The size is taken before trimming, so stackSize reports the untrimmed depth.
            size = stack.size
            TraceDataUtils.trimStack(stack, StackFallbackCallback.TARGET_SIZE, StackFallbackCallback(filterCount, fallbackSize))
        }
        // Zero when the frame data was empty or produced no items; nothing is reported then.
        if (size == 0) {
            LogFacade.error("MethodTracePlugin", "can not get stack of slow method, maybe stack size greater")
            return
        }

        val reportBuilder = StringBuilder()
        val logcat = StringBuilder()
        // The reported cost is the larger of the frame cost and the cost summed from the stack.
        val max = max(frame.costMs, TraceDataUtils.stackToString(stack, reportBuilder, logcat))
        // Both keys come from getTreeKey: this one is passed the cost, and the next one
        // TARGET_SIZE.
        val stackKey = TraceDataUtils.getTreeKey(stack, max)
        // The ids of the top methods, trimmed to the target size.
        val primaryStack = TraceDataUtils.getTreeKey(stack, StackFallbackCallback.TARGET_SIZE)

        // The log is written only in foreground; the report below is built either way.
        if (MethodTracePlugin.isForeground()) {
            MatrixLog.i(
                "MethodTracePlugin", "%s", "-\n" +
                        ">>>>>>>>>>>>>>>>>>>>> maybe happens Jankiness!(${frame.costMs}ms) <<<<<<<<<<<<<<<<<<<<<\n" +
                        "|* scene: $scene\n" +
                        "|* [ProcessStat]\n" +
                        "|*\t\tPriority: ${processStat[0]}\n" +
                        "|*\t\tNice: ${processStat[1]}\n" +
                        "|*\t\tForeground: $foreground\n" +
                        "|* [CPU]\n" +
                        "|*\t\tusage: $usage\n" +
                        "|* [doFrame]\n" +
                        "|* [Trace]\n" +
                        "|*\t\tStackSize: ${stack.size}\n" +
                        "|*\t\tStackKey: $stackKey\n" +
                        (if (MethodTracePlugin.isForeground()) "$logcat" else "") +
                        "========================================================================="
            )
        }

        val stat = SlowMethodStat()
        stat.stackKey = stackKey
        stat.stackCost = max
        stat.cpuUsage = usage
        stat.scene = scene
        stat.primaryStack = primaryStack
        stat.traceStack = reportBuilder.toString()
        stat.stackSize = size
        stat.stackFilterCount = filterCount.get()
        stat.stackFallbackSize = fallbackSize.get()
        stat.isForeground = foreground
        stat.frameTime = frame.frameTime

        // Dispatch goes to the plugin registered under MethodTracePlugin's class; refused reports
        // are only logged.
        if (DailyReportLimiter.shouldReport(stat, this.config)) {
            PluginDispatch.dispatchToPlugin(MethodTracePlugin::class.java, stat)
        } else {
            LogFacade.warn("MethodTracePlugin", "under-report SlowMethodStat: stackKey(${stat.stackKey}), primaryStack(${stat.primaryStack})")
        }
    }

}
