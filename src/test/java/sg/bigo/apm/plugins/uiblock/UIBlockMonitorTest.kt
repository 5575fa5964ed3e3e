package sg.bigo.apm.plugins.uiblock

import android.app.Activity
import android.os.HandlerThread
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CountDownLatch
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the APM keeps the first Application it was given (and its activity tracker) in a static
@Config(instrumentedPackages = ["sg.bigo.apm.plugins.uiblock"])
class UIBlockMonitorTest {

    @After
    fun tearDown() {
        APM.setInstance(null)
    }

    @Test
    fun mainThreadStalledBetweenFramesIsReportedWithItsStackAndTrace() {
        val plugin = UIBlockMonitor { }
        val (_, handler) = installApm(Mode.TEST, plugin)
        Robolectric.buildActivity(Activity::class.java).setup()
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        // the newest sampler is this plugin's (other tests in this JVM may have left theirs)
        val sampler = Thread.getAllStackTraces().keys.filter { it.name == "apm-block-sampler" }.maxByOrNull { it.id } as HandlerThread
        // no frame for 2.1 s: the main thread waits here while the sampler runs every 300 ms
        val done = CountDownLatch(1)
        Thread {
            repeat(7) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(300))
                shadowOf(sampler.looper).idle()
            }
            done.countDown()
        }.start()
        done.await()
        val (from, block) = handler.await<BlockStat>()
        assertSame(plugin, from)
        assertEquals("Activity", block.activity)
        assertTrue(block.blockTime >= 1000)
        assertEquals(1, block.blockDumpTAG)
        assertTrue(block.trace.contains("\"main\""))
        assertTrue(block.toMap().getValue("block_stack").contains("UIBlockMonitorTest"))
    }

    @Test
    fun consecutiveCollectorReportsOnlyRunsOfOneStackLongerThanTheThreshold() {
        val detector = ConsecutiveBlockCollector(Looper.getMainLooper(), BlockConfig(BlockConfig.BlockConfigBuilder()))
        fun sample(method: String, time: Long) = BlockStat().apply {
            stackTraceElements = arrayOf(StackTraceElement("a.B", method, "B.java", 1))
            recordTime = time
        }
        // a: 2 samples (too short), b: 4 samples (1000 / 300 = 3 needed), c: 1 sample
        val samples = arrayListOf(sample("a", 10600), sample("a", 10900), sample("b", 11200), sample("b", 11500),
            sample("b", 11800), sample("b", 12100), sample("c", 12400))
        val b = samples[5]
        detector.processBlocks(samples)
        assertFalse(samples.contains(b))
        assertEquals(6, samples.size)
        // the run started one interval before its first sample
        assertEquals(12100L - 10900L, b.blockTime)
    }
}
