/*
 * Checks the Java crash path of CrashSdk. After init with a config built from keys and a
 * ReportCallback, an uncaught exception on a worker thread is saved through CrashPrefs as a JSON
 * report. It is then passed on to the default handler that was installed before init. The saved
 * report carries the crash type, the thread name, the message of the exception's cause, the fields
 * from createInfo and a memory figure.
 */
package sg.bigo.crashreporter

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.crashreporter.base.CrashPrefs
import sg.bigo.crashreporter.upload.CrashConfig2
import sg.bigo.framework.crash.CrashSdk
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashSdkTest {
    @Test
    fun uncaughtExceptionIsRecordedWithItsInfoThenPassedOn() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val passedOn = CountDownLatch(1)
        var seen: Throwable? = null
        // This handler is installed before CrashSdk.init so it is the one the exception is passed
        // on to; the latch shows it was reached.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen = e; passedOn.countDown() }
        val config = CrashSdk.Builder(app).put("SDK_VERSION", "1").put("APP_ID", 60).put("USER_AGENT", "ua")
            .put("UPLOAD_URL_PREFIX", "http://127.0.0.1:1/x?")
            .setListener(object : CrashConfig2.ReportCallback {
                override fun onLog(tag: String, content: String) {}
                override fun onCrash(thread: Thread, throwable: Throwable) {}
                override fun createInfo(maxStackDepth: Int, throwable: Throwable) = mutableMapOf("trimMemLevel" to "5")
                override fun onReport(reportContent: Map<String, String>) {}
            }).build()
        CrashSdk.init(config)
        val boom = IllegalStateException("boom", java.io.IOException("disk full"))
        Thread({ throw boom }, "worker-7").start()
        assertTrue(passedOn.await(10, TimeUnit.SECONDS))
        assertSame(boom, seen)
        val saved = JSONObject(CrashPrefs.getReportMessage()!!)
        assertEquals("java", saved.getString("crash_type"))
        assertEquals("worker-7", saved.getString("crash_thread_name"))
        // The saved message is the cause's, "disk full", and not the outer exception's "boom".
        assertEquals("disk full", saved.getString("crash_message"))
        assertEquals("5", saved.getString("trimMemLevel"))
        assertTrue(saved.has("total_pss") || saved.has("heap_size"))
    }
}
