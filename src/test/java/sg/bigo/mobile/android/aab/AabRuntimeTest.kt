package sg.bigo.mobile.android.aab

import android.app.Activity
import android.os.HandlerThread
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.mobile.android.aab.utils.AabLogger
import sg.bigo.mobile.android.aab.utils.AabUtils
import sg.bigo.mobile.android.aab.w.ModuleInfo
import sg.bigo.mobile.android.aab.y.ReportCallback
import sg.bigo.mobile.android.aab.z.ModuleInstaller
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AabRuntimeTest {
    private val reports = mutableListOf<String>()
    private val sink = object : AabLogger.LogSink {
        override fun info(tag: String, message: String) {
            if (message.startsWith("report: ")) reports += message
        }

        override fun debug(tag: String, message: String) {}
        override fun error(tag: String, message: String, t: Throwable?) {}
    }
    private val module = object : SplitModule {
        override fun getModuleName() = "feature_song"
        override fun getInstallInfo(): ModuleInfo? = null
        override fun onStateUpdate(state: SplitInstallSessionState) {}
    }

    private fun reported(name: String, status: String) =
        reports.any { it.contains("module=$name") && it.contains("status=$status") }

    @Test
    fun runtimeFollowsTheActivitiesAndGuardsSplitInstalls() {
        val app = RuntimeEnvironment.getApplication()
        // as AabUnit starts it
        AabRuntime.init(app, true, object : ReportCallback {}, sink)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(activity.get(), AabRuntime.getCurrentActivity())
        assertFalse(AabRuntime.isInBackground())

        // a second after an activity is created the daily install check runs on the AAB thread
        shadowOf((AabUtils.getHandlerThread() as HandlerThread).looper).idleFor(Duration.ofSeconds(1))
        assertTrue(reports.toString(), reported(app.packageName, "app_daily_active"))

        ModuleInstaller.getInstance().startInstall(module)
        assertTrue(reports.toString(), reported("feature_song", "NotGoogleServiceAvailable"))

        activity.pause().stop()
        assertTrue(AabRuntime.isInBackground())
        ModuleInstaller.getInstance().startInstall(module)
        assertTrue(reports.toString(), reported("feature_song", "NotForeGround"))
    }
}
