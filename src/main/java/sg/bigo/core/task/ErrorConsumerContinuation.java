package sg.bigo.core.task;

import bolts.Continuation;
import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Hands task.v() to the consumer when one is set and task.x() holds, then tracks the task and
 * returns task.w().
 */
final class ErrorConsumerContinuation implements Continuation {
    final TaskSource source;
    final Consumer consumer;

    ErrorConsumerContinuation(TaskSource source, Consumer consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (consumer != null && task.x()) {
            consumer.accept(task.v());
        }

        TaskTracker.track(task);
        return task.w();
    }
}
