/*
 * Singleton that schedules ProcessReportTask with a growing delay and keeps at most one pending
 * task at a time.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import sg.bigo.sdk.blivestat.log.DebugLog;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

public class ReportBackoffScheduler {
    private static volatile ReportBackoffScheduler mInstance = null;
    /**
     * Set while a task is queued; ProcessReportTask clears it before it reschedules.
     */
    volatile TaskExecutor.ScheduledTask pendingTask = null;
    private volatile int delayStep = 0;

    private ReportBackoffScheduler() {
    }

    public static ReportBackoffScheduler getInstance() {
        if (mInstance == null) {
            synchronized (ReportBackoffScheduler.class) {
                if (mInstance == null) {
                    mInstance = new ReportBackoffScheduler();
                }
            }
        }
        return mInstance;
    }

    public final synchronized void scheduleNext() {
        // Returns without doing anything while a task is pending, so repeated calls neither stack
        // tasks nor advance the step.
        if (this.pendingTask == null) {
            // delayStep 0, 1, 2 and 3 map to 0, 30000, 300000 and 900000 ms. Trace: the first call
            // runs at once and moves to step 1, the next waits 30 s, then 300 s, and from then on
            // every 900 s, because the step stays capped at 3.
            long delay = this.delayStep == 1 ? 30000 : this.delayStep == 2 ? 300000 : this.delayStep == 3 ? 900000 : 0;
            DebugLog.logTagged("BLiveStatisSDK", "mCurrentDelayStep: " + this.delayStep);
            this.delayStep++;
            if (this.delayStep > 3) {
                this.delayStep = 3;
            }
            if (this.pendingTask == null) {
                this.pendingTask = TaskExecutor.schedule(new ProcessReportTask(this), delay);
            }
        }
    }
}
