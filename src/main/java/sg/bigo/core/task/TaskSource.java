/*
 * Keeps one executor per TaskType, built once in the private constructor of the single instance.
 * Each public entry point wraps the job in a bolts Task on the pool of its type and chains a
 * continuation. execute and submit without a handler end in ErrorContinuation, and the handler
 * variants end in ErrorConsumerContinuation. The Callable submit first passes its result through
 * ResultConsumerContinuation. schedule waits with Task.delay and then runs the job on its pool.
 */
package sg.bigo.core.task;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import bolts.Task;
import sg.bigo.common.function.Consumer;

/**
 * Runs jobs on typed pools (see TaskType). A job's failure goes to the error Consumer when one is
 * given; every finished job passes TaskTracker.
 */
public final class TaskSource {
    private static final TaskSource INSTANCE = new TaskSource();

    private final Map<TaskType, ExecutorService> pools = new EnumMap<>(TaskType.class);

    /**
     * At least 2, e.g. a device reporting one processor still gets 2; the constructor can read it
     * because field initializers run before the constructor body.
     */
    private final int cores = Math.max(2, Runtime.getRuntime().availableProcessors());

    private TaskSource() {
        pools.put(TaskType.BACKGROUND, Executors.newFixedThreadPool(cores, factory("bg-task")));
        // Grows with demand and reuses idle threads, with no upper bound on their number.
        pools.put(TaskType.IO, Executors.newCachedThreadPool(factory("io-task")));
        // A single thread, so WORK jobs run one at a time in the order they were submitted.
        pools.put(TaskType.WORK, Executors.newSingleThreadExecutor(factory("work-task")));
        pools.put(TaskType.NETWORK, Executors.newFixedThreadPool(4, factory("net-task")));
    }

    public static TaskSource getInstance() {
        return INSTANCE;
    }

    /** How many background jobs run at once. */
    public int getMaxConcurrency() {
        return cores;
    }

    public Task<Void> execute(TaskType type, Runnable job) {
        return run(type, job).continueWith(new ErrorContinuation(this));
    }

    public Task<Void> execute(TaskType type, Runnable job, Consumer<Throwable> onError) {
        return executeWithErrorHandler(type, job, onError);
    }

    public Task<Void> executeWithErrorHandler(TaskType type, Runnable job, Consumer<Throwable> onError) {
        return run(type, job).continueWith(new ErrorConsumerContinuation(this, onError));
    }

    public Task<Void> submit(TaskType type, Runnable job) {
        return execute(type, job);
    }

    public Task<Void> submit(TaskType type, Runnable job, Consumer<Throwable> onError) {
        return executeWithErrorHandler(type, job, onError);
    }

    /**
     * The result goes to onResult when the job succeeds; a failure of the job or of onResult goes
     * to onError.
     */
    public <T> Task<T> submit(TaskType type, Callable<T> job, Consumer<T> onResult, Consumer<Throwable> onError) {
        // bolts onSuccess runs only when the job succeeded and otherwise passes the fault on, so
        // continueWith gets either the job's failure or onResult's.
        return Task.call(job, pools.get(type))
                .onSuccess(new ResultConsumerContinuation(this, onResult))
                .continueWith(new ErrorConsumerContinuation(this, onError));
    }

    /**
     * Runs the job on its pool once delayMs has passed.
     */
    public Task<Void> schedule(TaskType type, long delayMs, Runnable job) {
        ExecutorService pool = pools.get(type);
        // The delay completes off the pool; the executor given to onSuccess is what moves the job
        // itself onto the pool.
        return Task.delay(delayMs)
                .onSuccess(task -> {
                    job.run();
                    return null;
                }, pool)
                .continueWith(new ErrorContinuation(this));
    }

    private Task<Void> run(TaskType type, Runnable job) {
        // Wraps the Runnable as a Callable that returns null, so it fits Task<Void>.
        return Task.call(() -> {
            job.run();
            return null;
        }, pools.get(type));
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        // Names threads name-1, name-2 and so on; each factory has its own counter, so each pool
        // numbers from 1, and daemon threads don't keep the JVM alive.
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
