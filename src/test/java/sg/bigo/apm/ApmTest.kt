/*
 * Tests the APM core as installApm sets it up: plugins are started, events sent through
 * PluginDispatch reach the handler with the plugin that sent them, and an uncaught exception sets
 * the crash flag on later events. The second test follows the activity tracking in AppUtils, whose
 * isEnabled reads true while the app is in the background. tearDown clears the APM instance so
 * each test installs its own.
 */
package sg.bigo.apm

import android.app.Activity
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.event.PluginDispatch

@RunWith(RobolectricTestRunner::class)
class ApmTest {

    /**
     * Minimal event whose title is the text it was made with.
     */
    class Note(private val text: String) : MonitorEvent() {
        override fun getTitle() = text
    }

    /**
     * Plugin that records whether start or stop was called last.
     */
    class ProbePlugin : MonitorPlugin() {
        var started = false
        override fun start(context: Context): Boolean {
            started = true
            return true
        }
        override fun stop() {
            started = false
        }
        override fun getName() = "Probe"
    }

    @After
    fun tearDown() {
        APM.setInstance(null)
    }

    @Test
    fun installedApmStartsPluginsAndHandsEventsWithTheCrashFlagToTheHandler() {
        val probe = ProbePlugin()
        val (apm, handler) = installApm(Mode.TEST, probe)
        assertTrue(probe.started && handler.initialized)
        assertSame(probe, apm.findPlugin(ProbePlugin::class.java))

        // await idles the main looper while polling, so the event is found even if delivery is not
        // immediate.
        PluginDispatch.dispatchToPlugin(ProbePlugin::class.java, Note("first"))
        val (plugin, first) = handler.await<Note>()
        assertSame(probe, plugin)
        assertFalse(first.isJavaCrashed)

        // an uncaught crash goes through the APM's default handler into its error state
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        PluginDispatch.dispatchToPlugin(ProbePlugin::class.java, Note("after crash"))
        assertTrue(handler.await<Note>().second.isJavaCrashed)

        // Destroying the APM stops its plugins.
        apm.destroy()
        assertFalse(probe.started)
    }

    @Test
    fun activityTrackingFollowsForegroundBackgroundAndTheResumedActivity() {
        installApm(Mode.TEST)
        assertTrue("no activity yet: in background", AppUtils.isEnabled())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // A resumed activity puts the app in the foreground.
        assertFalse(AppUtils.isEnabled())
        assertSame(first.get(), AppUtils.getCurrentActivity())
        assertEquals(listOf("Activity"), AppUtils.getActivityNames())
        // a second activity on top keeps the app in foreground
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The second activity is still started, so stopping the first leaves the app in the
        // foreground.
        first.pause().stop()
        assertFalse(AppUtils.isEnabled())
        second.pause().stop()
        assertTrue(AppUtils.isEnabled())
        second.destroy()
        first.destroy()
        // Destroyed activities are dropped from the names list.
        assertTrue(AppUtils.getActivityNames().isEmpty())
    }
}
