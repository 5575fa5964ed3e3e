/*
 * Runnable that sends the event 050101026 at once with the process name and the UI-process flag,
 * then asks ReportBackoffScheduler for the next run, forming a chain that repeats itself.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.log.DebugLog;

final class ProcessReportTask implements Runnable {
    final ReportBackoffScheduler scheduler;

    ProcessReportTask(ReportBackoffScheduler reportBackoffScheduler) {
        this.scheduler = reportBackoffScheduler;
    }

    @Override
    public final void run() {
        // Uses the same lock as the synchronized scheduleNext, so clearing pendingTask and
        // rescheduling cannot interleave with another scheduleNext call.
        synchronized (this.scheduler) {
            DebugLog.logTagged("BLiveStatisSDK", "reportServiceEvent, process_name=" + StatisGlobalConfig.getAppId() + ", is_ui_process=" + StatisGlobalConfig.isEnabled());
            BLiveStatisSDK.instance().getGNStatReportWrapper().putData("process_name", StatisGlobalConfig.getAppId()).putData("is_ui_process", StatisGlobalConfig.isEnabled() + "").reportImmediately("050101026");
            // Must be cleared first, because scheduleNext does nothing while pendingTask is set;
            // without this the chain would stop after one report.
            this.scheduler.pendingTask = null;
            this.scheduler.scheduleNext();
        }
    }
}
