package sg.bigo.sdk.blivestat.utils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;

/**
 * The stats SDK's one worker thread: its tasks run in the order they are due, one at a time, so
 * the SDK's state is touched from this thread only. A task that throws is logged and the thread
 * goes on.
 */
public final class TaskExecutor {
    private static final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "bigo-stat-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        schedule(task, 0);
    }

    public static void post(Runnable task) {
        schedule(task, 0);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        schedule(task, delayMs);
    }

    /**
     * A null task schedules nothing and gives null.
     */
    public static ScheduledTask schedule(Runnable task, long delayMs) {
        if (task == null) {
            return null;
        }
        return new ScheduledTask(executor.schedule(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                BLiveStatLog.warn("BLiveStatisSDK", "task " + task + " failed: " + e);
            }
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS));
    }

    /**
     * Stops a task that has not started yet; null is ignored.
     */
    public static void cancel(ScheduledTask task) {
        if (task != null) {
            task.future.cancel(false);
        }
    }

    public static final class ScheduledTask {
        final ScheduledFuture<?> future;

        ScheduledTask(ScheduledFuture<?> future) {
            this.future = future;
        }
    }
}
