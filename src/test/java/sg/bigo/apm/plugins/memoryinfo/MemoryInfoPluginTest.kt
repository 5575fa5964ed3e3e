/*
 * Tests MemoryInfoPlugin: a page's life from setup to destroy yields a PageMemoryInfoStat with its
 * start and end figures, MemoryObserver reports one critical type per threshold crossed, and
 * timing reports are kept apart in time. The info helper fixes the heap max at 1000 and by default
 * stays below every threshold, so each call changes one figure at a time.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.app.Activity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.TimingMemoryInfoStat

@RunWith(RobolectricTestRunner::class)
class MemoryInfoPluginTest {

    @After
    fun tearDown() {
        APM.setInstance(null)
    }

    /**
     * The thread count fills two arguments; heap max is fixed at 1000 so heapUsed works directly
     * as a share of it.
     */
    private fun info(heapUsed: Int = 100, threads: Int = 10, fds: Int = 10) =
        RuntimeMemoryInfo(heapUsed, 0, 1000, 0, 0, 0, fds, threads, threads, null, null, null)

    @Test
    fun pageLifetimeIsReportedWithItsStartAndEndMemory() {
        // The plugin is turned on in its config block.
        val plugin = MemoryInfoPlugin { enabled = true }
        val (_, handler) = installApm(Mode.TEST, plugin)
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        // Runs the page through its whole life so both the start and end figures exist.
        page.pause().stop().destroy()
        val (from, stat) = handler.await<PageMemoryInfoStat>()
        assertSame(plugin, from)
        val map = stat.toMap()
        assertEquals("Activity", map["page"])
        assertEquals("3", map["type"])
        assertTrue(map.getValue("start_java_heap_max").toInt() > 0)
        assertTrue(map.getValue("end_java_thread_num").toInt() > 0)
    }

    @Test
    fun thresholdsAndReportIntervalsApplyToTheirOwnFigures() {
        val plugin = MemoryInfoPlugin { enabled = true }
        val (_, handler) = installApm(Mode.TEST, plugin)
        val critical = mutableListOf<Int>()
        val observer = MemoryObserver().apply {
            callback = object : MemoryInfoListener {
                override fun onCriticalMemory(type: Int, memoryInfo: RuntimeMemoryInfo, outOfMemory: OutOfMemoryError?) {
                    critical += type
                }
            }
        }
        // defaults: heap ratio 0.85, 800 threads, 300 fds
        observer.checkThresholds(info(heapUsed = 900))
        // 900 of 1000 is 0.9, above 0.85, giving type 2; 500 threads stay under 800 and give
        // nothing; 900 threads give 3; 400 fds, above 300, give 4.
        observer.checkThresholds(info(threads = 500))
        observer.checkThresholds(info(threads = 900))
        observer.checkThresholds(info(fds = 400))
        assertEquals(listOf(2, 3, 4), critical)

        // timing reports keep 30 s apart
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
        plugin.monitor.reportTiming(info())
        // Sent in the same 30 s as the one before, so it is dropped; the last check confirms no
        // second timing event was left in the queue.
        plugin.monitor.reportTiming(info())
        handler.await<TimingMemoryInfoStat>()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
        plugin.monitor.reportTiming(info())
        handler.await<TimingMemoryInfoStat>()
        // Each await took one timing event, so none left means only two were sent for the three
        // calls.
        assertTrue(handler.events.none { it.second is TimingMemoryInfoStat })
    }
}
