package sg.bigo.core.task;

import bolts.Continuation;
import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Hands task.getError() to the consumer when one is set and task.isFaulted() holds, then tracks the task and
 * returns task.getResult().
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
        if (consumer != null && task.isFaulted()) {
            consumer.accept(task.getError());
        }

        TaskTracker.track(task);
        return task.getResult();
    }
}
