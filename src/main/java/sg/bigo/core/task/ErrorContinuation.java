package sg.bigo.core.task;

import bolts.Continuation;
import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Consumer is always null here, so then only tracks the task and returns task.getResult() unchanged.
 */
final class ErrorContinuation implements Continuation {
    final TaskSource source;
    final Consumer consumer;

    ErrorContinuation(TaskSource source) {
        this.source = source;
        this.consumer = null;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (consumer != null && task.isFaulted()) {
            consumer.accept(task.getError());
        }

        TaskTracker.track(task);
        return task.getResult();
    }
}
