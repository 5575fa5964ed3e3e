package sg.bigo.apm

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.UptimeClock
import sg.bigo.apm.event.EventHandler
import sg.bigo.common.AppContext

/** Collects what the APM hands to its registered handler. */
class RecordingHandler : EventHandler {
    var initialized = false
    val events = LinkedBlockingQueue<Pair<MonitorPlugin, MonitorEvent>>()

    override fun onInit(ctx: Context) {
        initialized = true
    }

    override fun onEvent(monitor: MonitorPlugin, ev: MonitorEvent) {
        events.add(monitor to ev)
    }

    /** Waits for the next event of type [T], idling the main looper meanwhile. */
    inline fun <reified T : MonitorEvent> await(seconds: Long = 10): Pair<MonitorPlugin, T> {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val next = events.poll(20, TimeUnit.MILLISECONDS) ?: continue
            if (next.second is T) return next.first to next.second as T
        }
        fail("no ${T::class.java.simpleName} reached the handler")
        throw AssertionError()
    }
}

/** Installs the APM the way the app's PerformanceMonitorUnit and ApmSetup do. */
fun installApm(mode: Mode, vararg plugins: MonitorPlugin): Pair<APM, RecordingHandler> {
    val app = RuntimeEnvironment.getApplication()
    AppContext.init(app)
    val handler = RecordingHandler()
    val builder = APM.ApmBuilder().setMode(mode).addHandler(handler)
    plugins.forEach { builder.addPlugin(it) }
    APM.setInstance(builder.build())
    val apm = APM.requireInstance()
    UptimeClock.start()
    APM.installMonitors(apm, app)
    APM.attachContext(apm, app)
    return apm to handler
}
