/*
 * Decides whether a runtime memory issue warrants a heap dump, and routes the resulting stats to
 * MemoryInfoPlugin. reportMemoryIssue filters by the enabled flag, a once-only latch, the SDK
 * level and the Java heap usage ratio. If those pass, it posts a MemoryIssueStat and hands an
 * HprofDumpCallback to HprofManager.dumpHeap. That callback reports back through reportHeapDump
 * and analyzeLeftoverDump. Analysis results arrive later through the two onHeapAnalysis methods,
 * which read the dump details the callback stored in OomPrefs; every event leaves through
 * postEvent.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import com.google.gson.Gson
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.event.PluginDispatch
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoKeys
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.hprof.leak.LeakWatcher
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccessStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalyzeFailureStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapDumpStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.MemoryIssueStat
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.OomPrefs
import sg.bigo.apm.plugins.memoryinfo.utils.TaskScheduler
import sg.bigo.apm.plugins.memoryinfo.utils.getOomErrorCode
import sg.bigo.apm.plugins.memoryleak.GcHelper
import sg.bigo.log.LogFacade

object HprofController {

    /**
     * Latched to true once a dump is attempted and never reset in this object, so at most one
     * issue reaches HprofManager.dumpHeap, even when that dump fails.
     */
    private var memoryIssueReported: Boolean = false
    private var enabled: Boolean = false
    val hprofManager: HprofManager = HprofManager()

    /**
     * Disabling schedules ClearHprofTask, while enabling installs LeakWatcher and schedules
     * PendingAnalysisTask; either task runs after MemoryInfoConfig.timingIntervalMs. The flag is
     * assigned first, so reportMemoryIssue sees the new value immediately.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            TaskScheduler.scheduleDelayed(MemoryInfoConfig.timingIntervalMs, ClearHprofTask)
        } else {
            LeakWatcher.install(AppUtils.getApplication())
            TaskScheduler.scheduleDelayed(MemoryInfoConfig.timingIntervalMs, PendingAnalysisTask)
        }
    }

    fun reportMemoryIssue(issueSource: Int, memInfo: RuntimeMemoryInfo, oom: OutOfMemoryError?) {
        if (!enabled
                || memoryIssueReported
                || HprofManager.isAffectedSdk()) {
            return
        }
        // For example, 450 used of 512 max gives about 0.88, which passes a dumpHeapRatio of 0.85;
        // anything below the ratio returns without dumping.
        val javaUsedRatio = (memInfo.javaHeapUsed.toDouble() / memInfo.javaHeapMax)
        //java内存不足阈值才开始dump
        if (javaUsedRatio < MemoryInfoConfig.dumpHeapRatio) {
            return
        }

        // When AppUtils.isEnabled() is false, only issueSource 1 with an OutOfMemoryError whose
        // getOomErrorCode() is 0 may continue.
        if (!AppUtils.isEnabled()) {
            if (issueSource != 1) {
                return
            }
            if (oom == null || oom.getOomErrorCode() != 0) {
                return
            }
        }

        val afterGcJavaHeapUsed: Long
        // For other sources a GC is forced and the used heap is re-read (divided by 1024), so
        // garbage that the GC frees cannot trigger a dump. For source 1 no GC runs, and 0 marks
        // that no after-GC value exists.
        if (issueSource != 1) {
            GcHelper.GcTrigger.triggerGc()
            afterGcJavaHeapUsed = MemoryUtils.getJavaUsedMemory() / 1024
            if (afterGcJavaHeapUsed.toDouble() / memInfo.javaHeapMax < MemoryInfoConfig.dumpHeapRatio) {
                LogFacade.error("HprofController", "java heap used not reach threshold after gc: ${memInfo.javaHeapUsed} -> $afterGcJavaHeapUsed")
                return
            }
        } else {
            afterGcJavaHeapUsed = 0
        }

        // Set before dumping so that later calls return early even while this dump is still
        // running.
        memoryIssueReported = true
        val issueId = MemoryInfoKeys.newId().toLong()

        val memoryInfoMap = memInfo.toMap().toMutableMap()
        // The after-GC figure is added to the JSON only when a GC was actually run.
        if (afterGcJavaHeapUsed != 0L) {
            memoryInfoMap["java_heap_used_after_gc"] = afterGcJavaHeapUsed.toString()
        }
        val memoryInfoJson = Gson().toJson(memoryInfoMap)
        LogFacade.error("HprofController", "onMemoryIssue: $memoryInfoJson")
        postEvent(MemoryIssueStat(issueId, memoryInfoJson, javaUsedRatio, oom?.message))
        // The same issueId and JSON go to the callback, so the dump stat and the stored prefs
        // match this MemoryIssueStat.
        HprofManager.dumpHeap(HprofDumpCallback(issueId, memoryInfoJson))
    }

    /**
     * Pairs the analysis with the memory JSON and dump result that HprofDumpCallback saved in
     * OomPrefs, not with any in-memory state from reportMemoryIssue.
     */
    fun onHeapAnalysisSuccess(analysis: HeapAnalysisSuccess) {
        LogFacade.info("HprofController", "onHeapAnalyzed: $analysis")
        postEvent(
                HeapAnalysisSuccessStat(analysis.id, OomPrefs.memoryInfoJson, OomPrefs.dumpHeapResult, analysis)
        )

    }

    fun onHeapAnalysisFailure(analysis: HeapAnalysisFailure) {
        LogFacade.error("HprofController", "onHeapAnalyzed: $analysis")
        postEvent(
                HeapAnalyzeFailureStat(analysis.id, OomPrefs.memoryInfoJson, OomPrefs.dumpHeapResult, analysis)
        )
    }

    private fun postEvent(event: MonitorEvent) {
        PluginDispatch.dispatchToPlugin(MemoryInfoPlugin::class.java, event)
    }

    fun reportHeapDump(issueId: Long, elapsed: Long, resultCode: Int, memoryInfoJson: String) {
        postEvent(HeapDumpStat(issueId, memoryInfoJson, elapsed, resultCode))
    }

    /**
     * Skips analysis when system memory info is unavailable or reports low memory. Otherwise it
     * enqueues only a non-empty dump found by HprofManager.findExistingHprof.
     */
    fun analyzeLeftoverDump() {
        val memInfo = MemoryUtils.getSystemMemoryInfo()

        if (memInfo == null || memInfo.isLowMem()) {
            return
        }

        val hprofPath = HprofManager.findExistingHprof()
        if (hprofPath == null) {
            return
        }

        HeapAnalyzeService.enqueue(hprofPath)
    }
}
