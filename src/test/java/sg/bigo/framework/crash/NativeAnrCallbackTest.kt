/*
 * Feeds xCrash-style tombstone files to the crash reporter's native crash and ANR callbacks. A
 * native tombstone passed to CrashLogCallback is parsed into a JSON report saved through
 * CrashPrefs, and the file is deleted. An ANR tombstone passed to AnrCallback after
 * AnrManager.install is parsed off the calling thread, and its fields reach the installed
 * listener's onReport whether or not it has an other-threads section. The tombstone text is the
 * shared fixture, and its crash type line is swapped for the ANR cases.
 */
package sg.bigo.framework.crash

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.crashreporter.base.CrashPrefs
import sg.bigo.crashreporter.base.TaskExecutor
import sg.bigo.crashreporter.upload.CrashConfig2
import sg.bigo.framework.anr.AnrCallback
import sg.bigo.framework.anr.AnrManager
import xcrash.XCrash
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NativeAnrCallbackTest {
    /**
     * The header lines supply the ABI, tid and thread name that are read into the report, and the
     * backtrace frames give the library and symbol pairs of native_tag.
     */
    private val tombstone = """
        *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***
        Tombstone maker: 'xCrash 3.0.0'
        Crash type: 'native'
        ABI: 'arm64'
        pid: 1234, tid: 5678, name: render-3  >>> com.ralsavo <<<
        signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0

        backtrace:
            #00 pc 0000000000012345  /data/app/com.ralsavo/lib/arm64/libfoo.so (crash+12)
            #01 pc 0000000000023456  /system/lib64/libc.so (abort+8)

        java stacktrace:
            at com.ralsavo.Render.draw(Render.java:10)

    """.trimIndent()

    /**
     * A ReportCallback that only adds trimMemLevel through createInfo; the ANR tests delegate to
     * it and override only onReport.
     */
    private val listener = object : CrashConfig2.ReportCallback {
        override fun onLog(tag: String, content: String) {}
        override fun onCrash(thread: Thread, throwable: Throwable) {}
        override fun createInfo(maxStackDepth: Int, throwable: Throwable?) = mutableMapOf("trimMemLevel" to "5")
        override fun onReport(reportContent: Map<String, String>) {}
    }

    @Test
    fun nativeCrash_isParsedAndRecorded() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        CrashSdk.init(CrashSdk.Builder(app).put("SDK_VERSION", "1").put("APP_ID", 60).put("USER_AGENT", "ua")
            .put("UPLOAD_URL_PREFIX", "http://127.0.0.1:1/x?").setListener(listener).build())
        val log = java.io.File(app.filesDir, "tombstone_01.native.xcrash").apply { writeText(tombstone) }
        // The report is read right after this call returns, so the native path saves it on the
        // calling thread before returning.
        CrashLogCallback(listener).onCrash(log.path, null)
        val saved = JSONObject(CrashPrefs.getReportMessage()!!)
        assertEquals("native", saved.getString("crash_type"))
        assertEquals("render-3", saved.getString("crash_thread_name"))
        assertEquals("5678", saved.getString("tid"))
        // Each backtrace frame adds its library file name and the symbol before its +offset, and
        // each entry ends in $.
        assertEquals("libfoo.so(crash)\$libc.so(abort)\$", saved.getString("native_tag"))
        assertEquals("5", saved.getString("trimMemLevel"))
        assertFalse(log.exists())
    }

    @Test
    fun anr_isParsedOffTheCallingThreadAndHandedToTheListener() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val reported = CountDownLatch(1)
        var report: Map<String, String>? = null
        AnrManager.install(XCrash.InitParameters(), object : CrashConfig2.ReportCallback by listener {
            override fun onReport(reportContent: Map<String, String>) {
                report = reportContent
                reported.countDown()
            }
        })
        val log = java.io.File(app.filesDir, "tombstone_02.anr.xcrash").apply {
            // The appended other-threads block holds a blocked main thread whose top frame,
            // Main.lock, becomes java_tag as the method name followed by $.
            writeText(tombstone.replace("Crash type: 'native'", "Crash type: 'anr'") +
                "\nother threads:\n\"main\" prio=5 tid=1 Blocked\n  at com.ralsavo.Main.lock(Main.java:5)\n\n")
        }
        AnrCallback.onCrash(log.path, null)
        assertTrue(reported.await(10, TimeUnit.SECONDS))
        assertEquals("com.ralsavo", report!!["pname"])
        assertEquals("arm64", report!!["ABI"])
        assertEquals("lock$", report!!["java_tag"])
        assertTrue(report!!["anr_stack"]!!.isNotEmpty())
    }

    @Test
    fun anr_withNoOtherThreadsSection_isStillReportedAndItsLogDeleted() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        var report: Map<String, String>? = null
        AnrManager.install(XCrash.InitParameters(), object : CrashConfig2.ReportCallback by listener {
            override fun onReport(reportContent: Map<String, String>) {
                report = reportContent
            }
        })
        val log = java.io.File(app.filesDir, "tombstone_03.anr.xcrash").apply {
            writeText(tombstone.replace("Crash type: 'native'", "Crash type: 'anr'"))
        }
        AnrCallback.onCrash(log.path, null)
        // the crash reporter's one thread has handled the log once a task queued after it runs
        val handled = CountDownLatch(1)
        TaskExecutor.execute { handled.countDown() }
        assertTrue(handled.await(10, TimeUnit.SECONDS))
        // report may still be null if onReport was never called, so the safe call lets the
        // assertion fail instead of throwing.
        assertEquals("arm64", report?.get("ABI"))
        assertFalse(log.exists())
    }
}
