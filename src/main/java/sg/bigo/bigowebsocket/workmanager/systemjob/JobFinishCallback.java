/*
 * Links a finished Work back to JobScheduler: onComplete detaches itself from the worker and calls
 * jobFinished without rescheduling, ending the job BigoWorkJobService started.
 */
package sg.bigo.bigowebsocket.workmanager.systemjob;

import android.app.job.JobParameters;

import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.Logger;

final class JobFinishCallback implements Work.Callback {
    final BigoWorkJobService service;
    final int workId;
    final Work worker;
    final JobParameters parameters;

    JobFinishCallback(BigoWorkJobService service, int workId,
                      Work worker, JobParameters parameters) {
        this.service = service;
        this.workId = workId;
        this.worker = worker;
        this.parameters = parameters;
    }

    @Override
    public final void onComplete() {
        Logger.info("bigo-websocket", "BigoWorkJobService exec work finished, workId: " + workId);
        // Clearing the callback drops the worker's reference to the service and job parameters.
        worker.setCallback(null);
        service.jobFinished(parameters, false);
    }
}
