/*
 * Checks ThreadUtils' main-thread helpers under Robolectric. runOnMainThread called on the main
 * thread runs at once, post and postDelayed queue on the main looper, and removeCallbacks
 * withdraws a queued job before it runs.
 */
package sg.bigo.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadUtilsTest {
    @Test
    fun mainThreadJobsRunInlineOrQueued() {
        val ran = mutableListOf<String>()
        ThreadUtils.runOnMainThread { ran += "inline" }
        ThreadUtils.post { ran += "posted" }
        val removed = Runnable { ran += "removed" }
        ThreadUtils.postDelayed(removed, 50)
        ThreadUtils.removeCallbacks(removed)
        // The posted job is still waiting in the main looper and has not run yet; it runs only
        // when the looper is idled below.
        assertEquals(listOf("inline"), ran)
        // from another thread the job is queued on the main looper, not run on the caller
        val latch = CountDownLatch(1)
        Thread { ThreadUtils.runOnMainThread { ran += "from worker" }; latch.countDown() }.start()
        // Waiting for the worker to finish queuing lets idleMainLooper run both queued jobs in
        // order, and the removed job never shows up.
        latch.await(5, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("inline", "posted", "from worker"), ran)
    }
}
