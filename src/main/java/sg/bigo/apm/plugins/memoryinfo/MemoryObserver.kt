package sg.bigo.apm.plugins.memoryinfo

import java.util.concurrent.ConcurrentHashMap
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.core.DelegatingUncaughtHandler
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities
import sg.bigo.apm.plugins.memoryinfo.utils.TaskScheduler
import sg.bigo.apm.plugins.memoryinfo.utils.findOutOfMemoryError
import sg.bigo.apm.plugins.memoryleak.GcCallbacks
import sg.bigo.apm.core.UptimeClock
import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

/**
 * Drives memory sampling: page timelines, a repeating snapshot timer, a GC-rate watchdog, and a
 * crash hook that flushes open pages.
 */
internal class MemoryObserver : Thread.UncaughtExceptionHandler {

    companion object {
        /**
         * start() sets this from config; ThresholdAdjustTask may double it afterwards.
         */
        internal var intervalMillis: Long = 5 * 1000L
    }

    // Key: Activity hashcode
    val pageMemoryInfoMap = ConcurrentHashMap<Int, Pair<Int, PageTimeline>>()
    private val activityLifecycleTracker = ActivityMemoryTracker(this)
    private val watchdog = OomWatchdogTask(this)
    private val snapshotTask: Runnable = SnapshotDispatchTask(this)

    private var scheduledTask: TaskScheduler.Cancellable? = null
    internal var currentActivityHash: Int = 0
    internal var started: Boolean = false
    private var exceptionHandlerProxy: DelegatingUncaughtHandler? = null
    internal var inBackground = true
    var callback: MemoryInfoListener? = null

    fun start(callback: MemoryInfoListener) {
        started = true
        inBackground = AppUtils.isEnabled()
        this.callback = callback

        // The handler is installed once; later start calls only repoint the proxy, so repeated
        // starts don't chain handlers.
        val exceptionHandlerProxy = this.exceptionHandlerProxy
        if (exceptionHandlerProxy == null) {
            this.exceptionHandlerProxy = DelegatingUncaughtHandler(this).apply { AppUtils.addUncaughtHandler(this) }
        } else {
            exceptionHandlerProxy.setDelegate(this)
        }
        AppUtils.registerLifecycleCallbacks(activityLifecycleTracker)
        GcCallbacks.addListener(watchdog)

        // scheduleChecks reads config intervals, not intervalMillis, so this order is harmless.
        scheduleChecks(true)
        intervalMillis = MemoryInfoConfig.checkTimeoutMs
        // Scheduled after the assignment, so a doubled value isn't overwritten.
        TaskScheduler.schedule(ThresholdAdjustTask)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // With an OOM, type 1 is reported before open pages are flushed.
        val outOfMemory = e.findOutOfMemoryError()
        val memInfo = if (outOfMemory != null) {
            val memoryInfo = MemoryUtils.collectMemoryInfo(checkWorker = false)
            callback?.onCriticalMemory(1, memoryInfo, outOfMemory)
            memoryInfo
        } else null
        // Any failure while flushing is swallowed inside the crash handler.
        try {
            // Reuses the OOM sample if present, so all open pages share one end memory.
            val memInfo1 = memInfo ?: MemoryUtils.collectMemoryInfo(checkWorker = false)
            val nowExitTime = UptimeClock.elapsed()
            pageMemoryInfoMap.values.forEach { pageMemoryInfo ->
                val pageInfo = pageMemoryInfo.second
                pageInfo.setEndTime(nowExitTime)
                pageInfo.setEndMemoryInfo(memInfo1)
                val recentActivities = RecentActivities.getRecentActivities(pageMemoryInfo.first)
                pageInfo.setAfterPages(recentActivities)
                callback?.onPageMemoryInfo(pageInfo)
            }
            // Cleared so flushed pages aren't reported again by onActivityDestroyed.
            pageMemoryInfoMap.clear()
        } catch (ignore: Throwable) {
            LogFacade.errorWithThrowable("MemoryObserver", "flushing pages failed", ignore)
        }
    }

    internal fun scheduleChecks(isNewCheck: Boolean) {
        // No-op until start().
        if (!started) return
        if (isNewCheck) {
            // true replaces a pending timer; false comes from the timer run itself.
            scheduledTask?.cancel()
        }
        val timeoutMillis = if (inBackground) {
            MemoryInfoConfig.dumpIntervalMs
        } else {
            MemoryInfoConfig.scanIntervalMs
        }
        scheduledTask = TaskScheduler.scheduleDelayed(timeoutMillis, snapshotTask)
    }

    internal fun checkThresholds(memInfo: RuntimeMemoryInfo) {
        // E.g. 192 MB used of 256 MB max gives 0.75. A zero javaHeapMax yields Infinity or NaN,
        // not an exception. The first exceeded limit returns, so at most one type is reported per
        // sample.
        val heapRatio = memInfo.javaHeapUsed.toDouble() / memInfo.javaHeapMax
        if (heapRatio > MemoryInfoConfig.memoryThresholdRatio) {
            callback?.onCriticalMemory(2, memInfo)
            return
        }
        if (memInfo.javaThreadNum > MemoryInfoConfig.threadThreshold) {
            callback?.onCriticalMemory(3, memInfo)
            return
        }
        if (memInfo.fdNum > MemoryInfoConfig.fdThreshold) {
            callback?.onCriticalMemory(4, memInfo)
        }
    }

    internal fun triggerSnapshot() {
        // Sampling runs on TaskScheduler, not inside the GC callback.
        TaskScheduler.schedule(SnapshotTask(this))
    }
}
