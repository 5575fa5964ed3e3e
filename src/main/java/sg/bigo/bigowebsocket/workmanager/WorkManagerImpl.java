/*
 * Process-wide scheduler that records each work in a TaskRegistry and hands timing to a platform
 * scheduler: JobServiceScheduler from API 21, AlarmScheduler below that. The firing side finds the
 * Work by id in the registry, so registration comes before delegation.
 */
package sg.bigo.bigowebsocket.workmanager;

import android.content.Context;
import android.os.Build;

import sg.bigo.bigowebsocket.workmanager.systemalarm.AlarmScheduler;
import sg.bigo.bigowebsocket.workmanager.systemjob.JobServiceScheduler;

public final class WorkManagerImpl implements Scheduler {
    private Scheduler delegate;
    private TaskRegistry taskRegistry = new TaskRegistry();

    private WorkManagerImpl() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.delegate = new JobServiceScheduler();
        } else {
            this.delegate = new AlarmScheduler();
        }
    }

    public static WorkManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    @Override // sg.bigo.bigowebsocket.workmanager.Scheduler
    public final synchronized void schedule(Context context, int i, long j, Work work) {
        this.taskRegistry.register(i, work);
        this.delegate.schedule(context, i, j, work);
    }

    @Override // sg.bigo.bigowebsocket.workmanager.Scheduler
    public final synchronized void cancel(Context context, int i) {
        // Only ids still registered are cancelled at the system level; once the alarm service has
        // removed an entry on firing, this does nothing.
        if (this.taskRegistry.take(i) != null) {
            this.delegate.cancel(context, i);
        }
    }

    public final TaskRegistry getTaskRegistry() {
        return this.taskRegistry;
    }

    private static final class InstanceHolder {
        private static final WorkManagerImpl instance = new WorkManagerImpl();
    }
}
