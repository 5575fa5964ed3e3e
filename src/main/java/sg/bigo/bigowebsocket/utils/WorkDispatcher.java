/*
 * Schedules and cancels Work either as a delayed post on the background worker thread or through
 * the WorkManagerImpl scheduler, keyed by the work's hashCode.
 */
package sg.bigo.bigowebsocket.utils;

import android.content.Context;

import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.bigowebsocket.workmanager.WorkManagerImpl;

public final class WorkDispatcher {
    /**
     * Null work or a negative delay is ignored; useWorker true runs it delayed on the worker thread
     * instead of the system scheduler.
     */
    public static void schedule(Context context, Work work, long delayMs, boolean useWorker) {
        if (work == null || delayMs < 0) {
            return;
        }
        if (useWorker) {
            BackgroundExecutor.executeDelayed(BackgroundExecutor.TaskType.BACKGROUND, work, delayMs);
        } else {
            WorkManagerImpl.getInstance().schedule(context, taskId(work), delayMs, work);
        }
    }

    /**
     * Clears both paths, because the caller need not remember which one schedule used.
     */
    public static void cancel(Context context, Work work) {
        if (work == null) {
            return;
        }
        WorkManagerImpl.getInstance().cancel(context, taskId(work));
        BackgroundExecutor.cancel(BackgroundExecutor.TaskType.BACKGROUND, work);
    }

    /**
     * Two works with equal hash codes share an id, so the later schedule replaces the earlier
     * registry entry.
     */
    private static int taskId(Runnable runnable) {
        if (runnable != null) {
            return runnable.hashCode();
        }
        return 0;
    }
}
