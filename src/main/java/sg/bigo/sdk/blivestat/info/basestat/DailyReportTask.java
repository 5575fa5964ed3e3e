/*
 * Runnable that BaseStatMonitor schedules: it sends the daily report through BLiveStatisSDK, then
 * records when it ran.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import android.os.SystemClock;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

final class DailyReportTask implements Runnable {
    final BaseStatMonitor scheduler;

    DailyReportTask(BaseStatMonitor dauScheduler) {
        this.scheduler = dauScheduler;
    }

    @Override
    public final void run() {
        // context is null before start stores it or after stop clears it, so the application
        // context is used instead.
        if (this.scheduler.context == null) {
            this.scheduler.context = AppContext.getContext();
        }
        BLiveStatisSDK.instance().reportDailyReport(this.scheduler.context);
        // BaseStatMonitor.start reads this to space out the first run after a restart.
        this.scheduler.lastReportTime = SystemClock.elapsedRealtime();
    }
}
