/*
 * Provides one thread pool, created on first use and shared by every task passed to execute.
 */
package sg.bigo.bigohttp.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor2 {

    private static ThreadPoolExecutor executor;

    private static synchronized void ensurePool() {
        synchronized (BackgroundExecutor2.class) {
            if (executor == null) {
                // Core size is processors minus one, clamped to 2 to 4: 8 processors give 4, and 2
                // give 2. The maximum size is twice that plus one.
                int max = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
                // Because the queue is unbounded, extra tasks wait in the queue instead of adding
                // threads; idle core threads end after 10 seconds.
                executor = new ThreadPoolExecutor(max, (max * 2) + 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                executor.allowCoreThreadTimeOut(true);
            }
        }
    }

    public static void execute(Runnable runnable) {
        ensurePool();
        executor.execute(runnable);
    }
}
