/*
 * Handles JobScheduler's start callback: the Work registered under the job id is taken from the
 * registry and run on the background executor, with a JobFinishCallback to tell the system when it
 * ends.
 */
package sg.bigo.bigowebsocket.workmanager.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.bigowebsocket.workmanager.WorkManagerImpl;
import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

/**
 * Runs a registered Work when JobScheduler fires the job. The job id is the work id used to look
 * up the task.
 */
public class BigoWorkJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        int jobId = params.getJobId();
        LogFacade.info("bigo-websocket", "BigoWorkJobService exec work, workId: " + jobId);
        Work worker = WorkManagerImpl.getInstance().getTaskRegistry().take(jobId);
        if (worker == null) {
            jobFinished(params, false);
            Logger.warn("bigo-websocket", "BigoWorkJobService exec work failed, worker id null. workId: " + jobId);
            // False tells JobScheduler that no work is still running for this job.
            return false;
        }

        worker.setCallback(new JobFinishCallback(this, jobId, worker, params));
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, worker);
        // True keeps the job alive until JobFinishCallback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks JobScheduler not to reschedule a stopped job; the running Work is not
        // interrupted here.
        return false;
    }
}
