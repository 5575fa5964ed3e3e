/*
 * Runs heap-dump analysis as a queued background job and reports the outcome by broadcast.
 * onHandleWork checks the dump and reads retry counters persisted in OomPrefs to choose a starting
 * strategy. analyzeWithStrategy then runs HeapAnalyzer, moving on to the next strategy after an
 * OutOfMemoryError and a forced GC. Results and failures go to sendAnalysis, directly or through
 * reportFailure, which attaches metrics and broadcasts to HeapAnalyzeReceiver. startTimeMillis is
 * shared state: each reported result measures its elapsed time from it.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock

import androidx.core.app.JobIntentService

import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.core.StackTraces
import sg.bigo.apm.hprof.HeapAnalyzer
import sg.bigo.apm.hprof.HeapConfig
import sg.bigo.apm.hprof.MetricsRecorder
import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysis
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.utils.OomPrefs
import sg.bigo.apm.plugins.memoryinfo.utils.findOutOfMemoryError
import sg.bigo.apm.plugins.memoryleak.GcCallbacks
import sg.bigo.apm.plugins.memoryleak.GcHelper
import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

class HeapAnalyzeService : JobIntentService() {
    private var startTimeMillis: Long = 0

    override fun onHandleWork(intent: Intent) {
        val now = SystemClock.uptimeMillis()
        startTimeMillis = now
        MetricsRecorder.clearMetrics()
        // A missing path, missing file or zero-length file ends the job with no report and leaves
        // the counters untouched.
        val hprofPath = intent.getStringExtra("key_hprof_path") ?: return
        val hprofFile = File(hprofPath)
        if (!hprofFile.exists() || hprofFile.length() == 0L) return

        val clearHprof = intent.getBooleanExtra("key_clear_hprof", false)
        if (clearHprof) {
            reportFailure(hprofFile, "analyze disable", null)
            resetCounters()
            hprofFile.delete()
            return
        }

        // analyzeCount and analyzeStrategy live in OomPrefs, so they survive a process death
        // during analysis. A dump that keeps killing the process is retried with rising counts
        // until it is dropped. With a minDepth of 2, a count of 7 exceeds 6 and the dump is
        // discarded.
        val analyzeCount = OomPrefs.analyzeCount
        if (analyzeCount > HeapConfig.minDepth * 3) {
            reportFailure(hprofFile, "exceed max analyze count", null)
            hprofFile.delete()
            resetCounters()
            return
        }
        // Repeated attempts on the same dump escalate to a later strategy
        val strategyIndex = run number@{
            // Takes the larger of the strategy derived from the count and the stored one. With a
            // minDepth of 2, a count of 5 gives 2, so a stored 1 is raised to 2.
            val strategy = analyzeCount / HeapConfig.minDepth
            val preStrategy = OomPrefs.analyzeStrategy
            return@number if (strategy > preStrategy) {
                strategy
            } else {
                preStrategy
            }
        }

        // The count is stored before analysis starts, so a crash mid-analysis is still counted.
        // The floor keeps the count in step with the chosen strategy: a count of 1 with stored
        // strategy 2 and a minDepth of 2 becomes max(2, 4) = 4.
        OomPrefs.analyzeCount = (analyzeCount + 1).coerceAtLeast(strategyIndex * HeapConfig.minDepth)

        var analysis: HeapAnalysis? = null
        try {
            installCrashHandler(true)
            analysis = analyzeWithStrategy(hprofFile, strategyIndex)
            LogFacade.error("HeapAnalyzeService", "analyze finish")
        } catch (e: Throwable) {
            LogFacade.error("HeapAnalyzeService", "analyze failed: ${e.message}")
            // Only RELEASE mode turns an analysis exception into a reported failure; other modes
            // rethrow it after the finally block runs.
            if (APM.getInstance()?.config?.mode == Mode.RELEASE) {
                reportFailure(hprofFile, e.message ?: "", e)
            } else {
                throw e
            }
        } finally {
            // The result is sent before the counters are reset, so its analyze_count extra still
            // holds the incremented value.
            analysis?.let {
                sendAnalysis(it)
            }
            resetCounters()
            hprofFile.delete()
            // Passing false only clears the analyzing flag. The handler installed on first use
            // stays the default, and the null check keeps it from being wrapped twice.
            installCrashHandler(false)
        }
    }

    internal val analyzing: Boolean
        get() = _analyzing

    private var _analyzing = false

    private var crashHandler: Thread.UncaughtExceptionHandler? = null

    private fun installCrashHandler(install: Boolean) {
        _analyzing = install
        if (install && crashHandler == null) {
            val oriHandler = Thread.getDefaultUncaughtExceptionHandler()
            crashHandler = OomSuppressingHandler(this, oriHandler)
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }

    private fun resetCounters() {
        OomPrefs.analyzeCount = 0
        OomPrefs.analyzeStrategy = 0
        OomPrefs.issueId = 0L
    }

    /**
     * Tries strategies from initialStrategyIndex up to 2. An OutOfMemoryError found in the
     * throwable moves on to the next strategy; any other throwable propagates. The first attempt
     * that returns decides the result: success when it yields components, failure when it yields
     * null. A start above 2, such as 3 from a count of 6 with a minDepth of 2, skips the loop and
     * gives a "no analyze strategy" failure.
     */
    private fun analyzeWithStrategy(hprofFile: File, initialStrategyIndex: Int): HeapAnalysis {
        for (strategyIndex in initialStrategyIndex..2) {
            // Persisted on each attempt, so a later job resumes at this strategy if the process
            // dies here.
            OomPrefs.analyzeStrategy = strategyIndex
            LogFacade.info("HeapAnalyzeService", "analyzeHeap start：$strategyIndex")
            var heapComponents: HeapComponents?
            try {
                val startTime = SystemClock.uptimeMillis()
                MetricsRecorder.setSuffix(strategyIndex.toString())
                MetricsRecorder.recordJavaMemory("analyze_begin")
                // The inner finally records analyze_time even when the analysis throws.
                heapComponents = try {
                    HeapAnalyzer.get().analyze(hprofFile, strategyIndex)
                } finally {
                    val analyzeDuration = SystemClock.uptimeMillis() - startTime
                    MetricsRecorder.record("analyze_time", analyzeDuration.toString())
                }
            } catch (e: Throwable) {
                e.findOutOfMemoryError() ?: throw e
                LogFacade.error("HeapAnalyzeService", "analyzeHeap failed for oom: $strategyIndex")
                // Force a GC and wait for it before retrying with the next strategy
                val latch = CountDownLatch(1)
                // The await returns early once the latch is counted down, and otherwise after 30
                // seconds.
                val latchReleaser = LatchReleaser(latch)
                MetricsRecorder.recordJavaMemory("before_gc")
                try {
                    val runtime = Runtime.getRuntime()
                    LogFacade.info("HeapAnalyzeService", "java mem before gc: ${runtime.totalMemory() - runtime.freeMemory()}")
                    GcCallbacks.addListener(latchReleaser)
                    GcHelper.GcTrigger.triggerGc()
                    latch.await(30, TimeUnit.SECONDS)
                    MetricsRecorder.recordJavaMemory("after_gc")
                    val runtime2 = Runtime.getRuntime()
                    LogFacade.info("HeapAnalyzeService", "java mem after gc: ${runtime2.totalMemory() - runtime2.freeMemory()}")
                } catch (e2: Throwable) {
                } finally {
                    GcCallbacks.removeListener(latchReleaser)
                }
                continue
            }

            return if (heapComponents != null) {
                HeapAnalysisSuccess(
                    OomPrefs.issueId,
                    hprofFile.length(),
                    SystemClock.uptimeMillis() - startTimeMillis,
                    strategyIndex,
                    heapComponents
                )
            } else {
                LogFacade.error("HeapAnalyzeService", "heapComponents is null")
                HeapAnalysisFailure(
                    OomPrefs.issueId,
                    hprofFile.length(),
                    SystemClock.uptimeMillis() - startTimeMillis,
                    "heapComponents is null"
                )
            }
        }
        LogFacade.error("HeapAnalyzeService", "all analyze strategy failed")
        return HeapAnalysisFailure(
            OomPrefs.issueId,
            hprofFile.length(),
            SystemClock.uptimeMillis() - startTimeMillis,
            "no analyze strategy"
        )
    }

    /**
     * Builds a failure with a stack key and a formatted trace taken from the throwable, or empty
     * strings when there is no throwable.
     */
    private fun reportFailure(hprofFile: File, message: String, throwable: Throwable?) {
        val stacktrace: String
        val stacktraceKey: String
        if (throwable != null) {
            val stackTraceElements = throwable.stackTrace
            stacktraceKey = StackTraces.keyOf(stackTraceElements)
            stacktrace = StackTraces.formatStackTrace(stackTraceElements)
        } else {
            stacktrace = ""
            stacktraceKey = ""
        }
        sendAnalysis(
            HeapAnalysisFailure(
                OomPrefs.issueId,
                hprofFile.length(),
                SystemClock.uptimeMillis() - startTimeMillis,
                message, stacktraceKey, stacktrace
            )
        )
    }

    /**
     * Adds analyze_count and every recorded metric to the extras, clears the metrics, then
     * broadcasts an explicit intent to HeapAnalyzeReceiver. A success object is written to a file
     * and only its path travels in the intent. If getAnalysisDir returns null, nothing is sent.
     * Any exception here is swallowed.
     */
    private fun sendAnalysis(analysis: HeapAnalysis) {
        LogFacade.info("HeapAnalyzeService", "sendAnalysis: $analysis")
        try {
            analysis.extras.put("analyze_count", OomPrefs.analyzeCount.toString())
            analysis.extras.putAll(MetricsRecorder.getMetrics())
            MetricsRecorder.clearMetrics()
            when (analysis) {
                is HeapAnalysisSuccess -> {
                    val analysisFile = HprofManager.getAnalysisDir() ?: return
                    // A previous result file is removed before writing; the receiver deletes the
                    // file after reading it.
                    if (analysisFile.exists()) {
                        analysisFile.delete()
                    }
                    ObjectOutputStream(FileOutputStream(analysisFile)).use {
                        it.writeObject(analysis)
                    }
                    val context = AppUtils.getContext()
                    val broadcastIntent = Intent("sg.bigo.apm.hprof.action.HEAP_ANALYSIS").apply {
                        component = ComponentName(this@HeapAnalyzeService, HeapAnalyzeReceiver::class.java)
                        putExtra("key_analysis_result", 1)
                        putExtra("key_heap_analysis_file_path", analysisFile.absolutePath)
                    }
                    context.sendBroadcast(broadcastIntent)
                }
                is HeapAnalysisFailure -> {
                    val context = AppUtils.getContext()
                    val broadcastIntent = Intent("sg.bigo.apm.hprof.action.HEAP_ANALYSIS").apply {
                        component = ComponentName(this@HeapAnalyzeService, HeapAnalyzeReceiver::class.java)
                        putExtra("key_analysis_result", 2)
                        putExtra("key_heap_analysis_failed", analysis)
                    }
                    context.sendBroadcast(broadcastIntent)
                }
            }
        } catch (e: Throwable) {
            AppContext.isMainProcess()
        }
    }

    companion object {
        internal const val JOB_ID = 0x0A9E

        /**
         * Queues analysis of the dump at hprofPath; enqueue errors are swallowed only in the main
         * process.
         */
        fun enqueue(hprofPath: String) {
            if (AppContext.isMainProcess()) {
                try {
                    val analyzeService = AppUtils.getContext()
                    val jobIntent = Intent(analyzeService, HeapAnalyzeService::class.java)
                    jobIntent.putExtra("key_hprof_path", hprofPath)
                    enqueueWork(analyzeService, HeapAnalyzeService::class.java, JOB_ID, jobIntent)
                } catch (e: Throwable) {
                    AppContext.isMainProcess()
                }
            } else {
                val analyzeService = AppUtils.getContext()
                val jobIntent = Intent(analyzeService, HeapAnalyzeService::class.java).also {
                    it.putExtra("key_hprof_path", hprofPath)
                }
                enqueueWork(analyzeService, HeapAnalyzeService::class.java, JOB_ID, jobIntent)
            }
        }
    }
}
