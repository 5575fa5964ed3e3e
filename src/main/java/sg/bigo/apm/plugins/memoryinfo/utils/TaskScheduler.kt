/*
 * Wraps the shared APM scheduled executor: each task runs after a delay in milliseconds and comes
 * back as a Cancellable handle.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import sg.bigo.apm.core.ApmExecutors

internal object TaskScheduler {

    interface Cancellable {
        fun cancel()
    }

    /**
     * Even with zero delay, the task runs on the executor, not on the calling thread.
     */
    fun schedule(task: Runnable): Cancellable {
        return scheduleDelayed(0L, task)
    }

    fun scheduleDelayed(delay: Long, task: Runnable): Cancellable {
        val action = ApmExecutors.scheduledExecutor.schedule(
            task,
            delay,
            TimeUnit.MILLISECONDS
        ) as Future<*>
        return CancellableFuture(action)
    }

    private class CancellableFuture(
        private val future: Future<*>
    ) : Cancellable {

        override fun cancel() {
            // cancel(false) leaves a task that is already running uninterrupted.
            if (!future.isCancelled && !future.isDone) {
                future.cancel(false)
            }
        }
    }
}
