package sg.bigo.core.task;

import bolts.Task;
import sg.bigo.log.LogFacade;

/**
 * Sees every finished task; a failure that reached it is logged, so none is lost silently.
 */
final class TaskTracker {
    private TaskTracker() {
    }

    static void track(Task task) {
        if (task.isFaulted()) {
            LogFacade.errorWithThrowable("TaskSource", "task failed", task.getError());
        }
    }
}
