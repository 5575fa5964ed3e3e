/*
 * Sends all work to one static scheduled pool of two threads made by NamedThreadFactory; tasks
 * wait in the queue when both threads are busy.
 */
package sg.bigo.sdk.push.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background runnables once, immediately or after a delay, on a small thread pool.
 */

public final class TaskExecutor {

    private static ScheduledExecutorService executor =
        Executors.newScheduledThreadPool(2, new NamedThreadFactory());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Execute a runnable after some delay interval.
     */
    public static ScheduledFuture schedule(Runnable runnable, long delay) {
        // The delay is in milliseconds, and the returned future can cancel the task before it
        // runs.
        return executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    private static final class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private static final String NAME_THREAD = "bigo-push-thread";

        private NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (null != securityManager) ? securityManager.getThreadGroup()
                : Thread.currentThread().getThreadGroup();
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // Threads are named bigo-push-thread1, bigo-push-thread2 and so on; a stack size of 0
            // lets the runtime choose its default.
            Thread thread = new Thread(group, runnable,
                NAME_THREAD + threadCounter.getAndIncrement(), 0L);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here: workers are non-daemon and run at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
