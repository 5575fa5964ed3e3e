package sg.bigo.core.task;

import bolts.Continuation;
import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Tracks the task before handing task.getResult() to the consumer, so tracking happens even if the
 * consumer throws.
 */
final class ResultConsumerContinuation implements Continuation {
    final TaskSource source;
    final Consumer consumer;

    ResultConsumerContinuation(TaskSource source, Consumer consumer) {
        this.source = source;
        this.consumer = consumer;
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
