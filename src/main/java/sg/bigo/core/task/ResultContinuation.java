package sg.bigo.core.task;

import bolts.Continuation;
import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Consumer is always null here, so then only tracks the task and passes task.getResult() through.
 */
final class ResultContinuation implements Continuation {
    final TaskSource source;
    final Consumer consumer;

    ResultContinuation(TaskSource source) {
        this.source = source;
        this.consumer = null;
    }

    @Override
    public final Object then(Task task) throws Exception {
        TaskTracker.track(task);

        if (consumer != null) {
            consumer.accept(task.getResult());
        }

        return task.getResult();
    }
}
