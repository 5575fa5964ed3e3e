/*
 * Checks that the leak plugin reports an activity that is destroyed yet still reachable once its
 * detector thread's check runs. The report must name the activity's class and the destroy
 * callback.
 */
package sg.bigo.apm.plugins.memoryleak

import android.app.Activity
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm

@RunWith(RobolectricTestRunner::class)
class MemoryLeakPluginTest {
    class LeakyActivity : Activity()

    @After
    fun tearDown() {
        /**
         * Resets the process-wide APM so later tests can install their own.
         */
        APM.setInstance(null)
    }

    @Test
    fun destroyedActivityStillReachableAfterGcIsReported() {
        val plugin = MemoryLeakPlugin()
        val (_, handler) = installApm(Mode.TEST, plugin)
        // the controller keeps the destroyed activity reachable, as a leak would
        val controller = Robolectric.buildActivity(LeakyActivity::class.java).setup()
        controller.pause().stop().destroy()
        // one second after the destroy the detector thread forces a GC
        shadowOf(MemoryLeakPlugin.detectThread.looper).idleFor(1, TimeUnit.SECONDS)
        val (from, leak) = handler.await<LeakStat>()
        assertSame(plugin, from)
        assertEquals(LeakyActivity::class.java.name, leak.className)
        assertTrue(leak.description.contains("received Activity#onDestroy() callback"))
        // Retention is stamped no earlier than creation.
        assertTrue(leak.retainedSince >= leak.createTime)
        // Reading the activity here keeps the controller, and so the activity, referenced until
        // after the leak has been reported.
        controller.get()
    }
}
