/*
 * Tests FpsPlugin on a resumed activity. With Robolectric's choreographer set to 16 ms frames, the
 * plugin collects one frame rate per second and sends an FPSStat for the page when it pauses. A
 * second window of only two seconds produces nothing, neither through the handler nor from
 * FpsCalculator.
 */
package sg.bigo.apm.plugins.fps

import android.app.Activity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm
import sg.bigo.apm.plugins.fps.monitor.FpsCalculator

@RunWith(RobolectricTestRunner::class)
class FpsPluginTest {

    @After
    fun tearDown() {
        APM.setInstance(null)
    }

    @Test
    fun framesOfAResumedPageAreReportedWhenThePagePauses() {
        // 16 ms frames give 1000 / 16 = 62.5 frames a second, inside the 50 to 70 range checked
        // below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val plugin = FpsPlugin()
        val (_, handler) = installApm(Mode.TEST, plugin)
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        // six seconds of 16 ms frames: six one-second slices, more than the five a window needs
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
        page.pause()
        val (from, stat) = handler.await<FPSStat>()
        assertSame(plugin, from)
        assertEquals("Activity", stat.item.page)
        assertTrue("fps ${stat.item.averageFPS}", stat.item.averageFPS in 50f..70f)
        // Six seconds were run, so at least the five slices a window needs were recorded.
        assertTrue(stat.item.frameRates.size >= 5)

        // a window shorter than five slices is dropped
        page.resume()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        page.pause()
        // Runs anything the second pause posted, so a stat it sent would already be in the queue.
        ShadowLooper.idleMainLooper()
        // The first stat was taken by await, so any FPSStat left here would have to come from the
        // short window.
        assertNull(handler.events.firstOrNull { it.second is FPSStat })
        // buildStat returns null once the short window is dropped.
        assertNull(FpsCalculator.buildStat())
    }
}
