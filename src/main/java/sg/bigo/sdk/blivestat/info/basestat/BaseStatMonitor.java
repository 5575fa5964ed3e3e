/*
 * Runs the daily report on one background thread every 900000 ms (15 minutes), measured from the
 * end of one run to the start of the next. start schedules DailyReportTask once, guarded by
 * started, and stop cancels it and clears the stored context. DailyReportTask reads context and
 * writes lastReportTime, and start uses that time so a restart waits out the rest of the current
 * 15-minute window instead of reporting at once.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import android.content.Context;
import android.os.SystemClock;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class BaseStatMonitor {
    Context context;
    private ScheduledFuture<?> future;
    private boolean started = false;
    long lastReportTime = 0;
    /**
     * The task holds this instance so it can read context and update lastReportTime.
     */
    private Runnable report = new DailyReportTask(this);
    /**
     * A single thread, so two runs never overlap.
     */
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);

    private static final class Holder {
        private static BaseStatMonitor instance = new BaseStatMonitor();
    }

    private BaseStatMonitor() {
    }

    public static BaseStatMonitor getInstance() {
        return Holder.instance;
    }

    public final void stop() {
        DebugLog.log("remove schedule");
        if (this.future != null) {
            // false lets a run already in progress finish instead of interrupting it.
            this.future.cancel(false);
        }
        this.started = false;
        this.future = null;
        this.context = null;
        BLiveStatLog.w("BLiveStatisSDK", "DAUExecutorScheduled closeNow Call");
    }

    public final void start(Context context) {
        long delay = 0;
        // A lastReportTime of 0 means no run yet, so the first start reports immediately. Example:
        // last run 600000 ms ago gives duration 600000, below 900000, so delay is 300000; after
        // 900000 ms or more the delay stays 0. elapsedRealtime is boot-relative, so changing the
        // wall clock does not shift it.
        if (this.lastReportTime != 0) {
            long duration = SystemClock.elapsedRealtime() - this.lastReportTime;
            if (duration < 900000) {
                delay = 900000 - duration;
            }
        }
        // A second start while running is ignored, including its context argument.
        if (!this.started) {
            try {
                this.future = this.mScheduledExecutorService.scheduleWithFixedDelay(this.report, delay, 900000, TimeUnit.MILLISECONDS);
                this.context = context;
                this.started = true;
                DebugLog.log("dau scheduleWithDelay done");
            } catch (Exception e) {
                BLiveStatLog.w("BLiveStatisSDK", "dau scheduleWithDelay failure :" + e.toString());
                // Resets started, future and context so a later start can try again.
                stop();
            }
        }
    }

    public final boolean isStarted() {
        return this.started;
    }
}
