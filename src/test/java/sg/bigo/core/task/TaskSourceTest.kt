/*
 * Exercises the TaskSource singleton. execute runs a job on the pool for each TaskType, and
 * executeWithErrorHandler passes a thrown exception to its consumer. submit hands a Callable's
 * result to one consumer and any failure, including one thrown by that consumer, to the other, and
 * schedule delays a job. Each returned handle is waited on with waitForCompletion, so the
 * assertions see the jobs' effects.
 */
package sg.bigo.core.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.common.function.Consumer
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskSourceTest {
    private val source = TaskSource.getInstance()

    @Test
    fun typedPoolsRunJobsOffTheCallerAndHandErrorsToTheConsumer() {
        val threads = mutableMapOf<TaskType, String>()
        for (type in TaskType.values()) {
            // Waiting on each job before starting the next means only one pool thread writes the
            // map at a time, so a plain mutable map is enough.
            source.execute(type, Runnable { threads[type] = Thread.currentThread().name }).waitForCompletion()
        }
        assertEquals(TaskType.values().toSet(), threads.keys)
        assertTrue(threads.values.none { it == Thread.currentThread().name })
        // IO and NETWORK jobs must run on threads with different names.
        assertNotEquals(threads[TaskType.IO], threads[TaskType.NETWORK])

        val failure = IllegalStateException("boom")
        var seen: Throwable? = null
        source.executeWithErrorHandler(TaskType.BACKGROUND, Runnable { throw failure }, Consumer { seen = it })
            .waitForCompletion()
        assertSame(failure, seen)
    }

    @Test
    fun submitHandsTheResultOnOrTheFailureOfTheResultConsumerToOnError() {
        var result: String? = null
        var error: Throwable? = null
        source.submit(TaskType.IO, Callable { "done" }, Consumer { result = it }, Consumer { error = it }).waitForCompletion()
        assertEquals("done", result)
        assertEquals(null, error)

        val rejected = RuntimeException("rejected")
        // Here the result consumer itself throws, and that exception is what reaches onError.
        source.submit(TaskType.IO, Callable { "x" }, Consumer<String> { throw rejected }, Consumer { error = it })
            .waitForCompletion()
        assertSame(rejected, error)
    }

    @Test
    fun scheduleRunsTheJobOnlyAfterItsDelay() {
        val latch = CountDownLatch(1)
        val start = System.nanoTime()
        source.schedule(TaskType.BACKGROUND, 200L, Runnable { latch.countDown() })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        // The time is measured with nanoTime from before schedule, so a 200 ms delay must show at
        // least 200 elapsed milliseconds.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 200)
    }
}
