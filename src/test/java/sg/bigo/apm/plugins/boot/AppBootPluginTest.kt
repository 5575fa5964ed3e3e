/*
 * Checks that AppBootPlugin reports a BootStat for a launch along its target path. The path is a
 * single matcher for SplashActivity; a HomeActivity comes next, both are stopped, and the stat
 * must come from this plugin and name the first activity and the end point.
 */
package sg.bigo.apm.plugins.boot

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm

@RunWith(RobolectricTestRunner::class)
class AppBootPluginTest {
    class SplashActivity : Activity()
    class HomeActivity : Activity()

    @After
    fun tearDown() {
        APM.setInstance(null)
    }

    @Test
    fun bootAlongTheTargetPathIsReportedWithItsEndPoint() {
        // The start time is set in the plugin's config block, together with the path it tracks.
        val plugin = AppBootPlugin {
            appStartTime = 1L
            setPaths(BootTargetMatcher(SplashActivity::class.java))
        }
        val (_, handler) = installApm(Mode.TEST, plugin)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The splash stops while the home page is in front, so the app stays in the foreground.
        splash.pause().stop()
        // the boot ends at the home page's first draw, or when the app leaves the foreground
        home.pause().stop()
        // Waits for the stat while idling the main looper, so work posted there is covered.
        val (from, stat) = handler.await<BootStat>()
        assertSame(plugin, from)
        assertEquals("HomeActivity", stat.endPoint)
        assertEquals("SplashActivity", stat.firstActivity)
    }
}
