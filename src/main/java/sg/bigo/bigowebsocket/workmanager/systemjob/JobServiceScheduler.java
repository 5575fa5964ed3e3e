/*
 * Schedules and cancels Work through Android's JobScheduler, using the work id as the job id so
 * BigoWorkJobService can look up the task when the job fires; the Work object itself is not handed
 * to the system here.
 */
package sg.bigo.bigowebsocket.workmanager.systemjob;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.bigowebsocket.workmanager.Scheduler;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.LogFacade;

public final class JobServiceScheduler implements Scheduler {
    @Override
    public final void schedule(Context context, int workId, long triggerAt, Work task) {
        LogFacade.debug("bigo-websocket", "JobServiceScheduler schedule workId:" + workId + ", delayMs:" + triggerAt);
        final ComponentName serviceName = new ComponentName(context, BigoWorkJobService.class);
        final JobInfo.Builder builder = new JobInfo.Builder(workId, serviceName);

        // triggerAt is a delay in milliseconds used as both minimum latency and deadline, so 5000
        // runs the job about five seconds after scheduling; any network, charging or idle state is
        // accepted.
        builder.setMinimumLatency(triggerAt)
                .setOverrideDeadline(triggerAt)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            try {
                scheduler.schedule(builder.build());
            } catch (Exception e) {
                LogHelper.logError("JobServiceScheduler schedule exception ", e);
            }
        }
    }

    @Override
    public final void cancel(Context context, int workId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(workId);
        }
    }
}
