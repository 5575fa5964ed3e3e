package sg.bigo.mobile.android.aab.z

import android.app.Activity
import android.os.HandlerThread
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.mobile.android.aab.AabRuntime
import sg.bigo.mobile.android.aab.ModuleInstallState
import sg.bigo.mobile.android.aab.utils.AabLogger
import sg.bigo.mobile.android.aab.utils.AabUtils
import sg.bigo.mobile.android.aab.w.ModuleInfo
import sg.bigo.mobile.android.aab.y.ReportCallback
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskQueueTest {
    @Test
    fun queuedModuleThatIsNotInstalledIsStartedOnForegroundAndStaysQueued() {
        val reports = mutableListOf<String>()
        AabRuntime.init(RuntimeEnvironment.getApplication(), true, object : ReportCallback {}, object : AabLogger.LogSink {
            override fun info(tag: String, message: String) {
                if (message.startsWith("report: ")) reports += message
            }

            override fun debug(tag: String, message: String) {}
            override fun error(tag: String, message: String, t: Throwable?) {}
        })
        val task = TaskQueue.Task2(object : ModuleInstallState() {
            override fun getModuleName() = "feature_queue"
            override fun getInstallInfo(): ModuleInfo? = null
            override fun onStateUpdate(state: SplitInstallSessionState) {}
        })
        val queue = TaskQueue.getInstance()
        synchronized(queue.tasks) { queue.tasks.add(task) }

        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf((AabUtils.getHandlerThread() as HandlerThread).looper).idleFor(Duration.ofMillis(100))
        assertTrue(reports.toString(), reports.any { it.contains("module=feature_queue") && it.contains("status=NotGoogleServiceAvailable") })
        assertTrue(queue.tasks.contains(task))
    }
}
