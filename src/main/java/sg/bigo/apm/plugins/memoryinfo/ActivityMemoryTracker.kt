/*
 * Follows each activity from creation to destruction and builds a PageTimeline for it in the
 * observer's shared pageMemoryInfoMap. Each entry is keyed by the activity's hashCode and paired
 * with the RecentActivities cursor read at creation. Memory reads happen outside the lifecycle
 * callback, through TaskScheduler: PageCreatedTask records the start, PeriodicCheckTask samples
 * while the page is resumed, and PageDestroyedTask records the end and reports the page. App
 * foreground and background changes flip the observer's inBackground flag and restart its snapshot
 * chain, so the new interval applies at once.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.app.Activity
import sg.bigo.apm.core.ActivityLifecycleListener
import sg.bigo.apm.core.UptimeClock
import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities
import sg.bigo.apm.plugins.memoryinfo.utils.TaskScheduler
import sg.bigo.common.ThreadUtils

internal class ActivityMemoryTracker(internal val observer: MemoryObserver) : ActivityLifecycleListener() {

    override fun onActivityCreated(activity: Activity) {
        // The cursor is kept with the page and later passed to
        // RecentActivities.getRecentActivities to collect its after pages, both in
        // PageDestroyedTask and in MemoryObserver.uncaughtException.
        val stackId = RecentActivities.getPreviousCursor()
        val key = activity.hashCode()
        // The start time is taken here on the callback, but start memory is read later in
        // PageCreatedTask, so it lags slightly behind this time.
        val pageInfo = PageTimeline(activity.javaClass.simpleName, UptimeClock.elapsed())
        observer.pageMemoryInfoMap[key] = Pair(stackId, pageInfo)
        TaskScheduler.schedule(PageCreatedTask(this, pageInfo))
    }

    override fun onActivityResumed(activity: Activity) {
        observer.currentActivityHash = activity.hashCode()
        // The same periodicCheckTask instance is posted each time, which is what lets
        // onActivityPaused cancel it with removeCallbacks.
        ThreadUtils.postDelayed(periodicCheckTask, MemoryObserver.intervalMillis)
    }

    override fun onActivityPaused(activity: Activity) {
        // Resetting to 0 means a PeriodicCheckTask that is still queued finds no page and stops
        // without reposting.
        observer.currentActivityHash = 0
        ThreadUtils.removeCallbacks(periodicCheckTask)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // An activity created before MemoryObserver.start registered this listener, or one already
        // flushed by uncaughtException, has no entry and is skipped.
        val pageMemoryInfo = observer.pageMemoryInfoMap.remove(activity.hashCode()) ?: return
        val stackId = pageMemoryInfo.first
        val pageInfo = pageMemoryInfo.second
        pageInfo.setEndTime(UptimeClock.elapsed())
        TaskScheduler.schedule(PageDestroyedTask(this, pageInfo, stackId))
    }

    override fun onAppBackground() {
        observer.inBackground = true
        observer.scheduleChecks(true)
    }

    override fun onAppForeground() {
        observer.inBackground = false
        observer.scheduleChecks(true)
    }

    companion object {
        /**
         * Every recorded state also runs checkThresholds on the same reading; a state outside 0 to
         * 2 changes no page field but still checks thresholds.
         */
        fun recordState(tracker: ActivityMemoryTracker, pageInfo: PageTimeline, state: Int) {
            val memInfo = MemoryUtils.getMemoryInfo()
            when (state) {
                0 -> pageInfo.setStartMemoryInfo(memInfo)
                1 -> pageInfo.recordMemoryInfo(memInfo)
                2 -> pageInfo.setEndMemoryInfo(memInfo)
            }
            tracker.observer.checkThresholds(memInfo)
        }
    }

    private val periodicCheckTask: Runnable = PeriodicCheckTask(this)
}
