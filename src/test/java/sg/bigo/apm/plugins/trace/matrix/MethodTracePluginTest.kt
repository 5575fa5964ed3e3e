/*
 * Tests the method-trace plugin and its report limits. The first test wires Robolectric's
 * ActivityThread as a device's would, marks the method beat ready and installs the plugin. It then
 * posts one main-thread message containing an 800 ms traced method and runs the trace handler
 * thread, so a SlowMethodStat reaches the handler; stopping the plugin must clear isRunning. The
 * second test reads the long frame threshold from the builder and exercises DailyReportLimiter's
 * static counters.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm

@RunWith(RobolectricTestRunner::class)
class MethodTracePluginTest {

    @After
    fun tearDown() {
        APM.setInstance(null)
        // sCurrentActivityThread is static, so the value set by the first test is cleared here.
        ReflectionHelpers.setStaticField(RuntimeEnvironment.getActivityThread().javaClass, "sCurrentActivityThread", null)
    }

    @Test
    fun slowFrameIsReportedWithTheMethodsTracedInIt() {
        // a device's current ActivityThread and its message handler, which the method beat hooks
        val activityThread = RuntimeEnvironment.getActivityThread()
        ReflectionHelpers.setStaticField(activityThread.javaClass, "sCurrentActivityThread", activityThread)
        // The H handler is built reflectively with the thread as its constructor argument and
        // stored in mH.
        ReflectionHelpers.setField(activityThread, "mH", ReflectionHelpers.callConstructor(
            Class.forName("android.app.ActivityThread\$H"), ClassParameter(activityThread.javaClass, activityThread)))
        // the first instrumented method call readies the method beat
        AppMethodBeat.i(1)
        val plugin = MethodTracePlugin { }
        val (_, handler) = installApm(Mode.TEST, plugin)
        assertTrue(MethodTracePlugin.isRunning())
        Robolectric.buildActivity(Activity::class.java).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // one main-thread message runs a traced method for 800 ms
        Handler(Looper.getMainLooper()).post {
            AppMethodBeat.i(5)
            ShadowSystemClock.advanceBy(Duration.ofMillis(800))
            // The clock jumps 800 ms between the enter and exit of method 5, inside a single
            // message.
            AppMethodBeat.o(5)
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Idles the default Matrix handler thread so the work queued there runs before the stat is
        // awaited.
        shadowOf(MatrixHandlerThread.getDefaultHandlerThread().looper).idle()
        val (from, stat) = handler.await<SlowMethodStat>()
        assertSame(plugin, from)
        assertTrue(stat.stackCost >= 800)
        assertTrue(stat.stackKey.isNotEmpty())

        plugin.stop()
        assertFalse(MethodTracePlugin.isRunning())
    }

    @Test
    fun builderThresholdsReachTheConfigAndCapDailyReports() {
        installApm(Mode.RELEASE)
        val config = TraceConfig(TraceConfig.Builder().apply { useLongFrameThreshold() })
        assertEquals(1200, config.frameThreshold)
        val stat = { key: String -> SlowMethodStat().apply { stackKey = key } }
        // at most 5 stacks a day, and a key counts against its own limit of 20
        val accepted = (1..6).count { DailyReportLimiter.shouldReport(stat("k$it"), config) }
        assertEquals(5, accepted)
        // counters stored on an earlier day no longer hold
        val earlierDay = com.google.gson.Gson().fromJson("""{"day":"20000101","totalReportCount":5}""", DailyReportData::class.java)
        // The limiter's static state is swapped for one dated an earlier day with the total
        // already used up.
        ReflectionHelpers.setStaticField(DailyReportLimiter::class.java, "dailyReport", earlierDay)
        // k7 passes because the stored day is not today.
        assertTrue(DailyReportLimiter.shouldReport(stat("k7"), config))
    }
}
