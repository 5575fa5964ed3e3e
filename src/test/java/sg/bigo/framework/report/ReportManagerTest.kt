/*
 * Checks that ReportManager uploads a crash report saved in CrashPrefs to the shared UploadServer,
 * with the payload's uid in the path. The report is kept when the server answers 503 and cleared
 * once an upload succeeds.
 */
package sg.bigo.framework.report

import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import sg.bigo.framework.UploadServer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.crashreporter.base.CrashPrefs
import sg.bigo.crashreporter.upload.ReportPayload
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReportManagerTest {
    private val server = UploadServer.server

    @Test
    fun savedCrashReportIsUploadedAndClearedOnlyWhenTheServerTakesIt() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val manager = ReportManager.getInstance()
        manager.setPayload(object : ReportPayload {
            override fun getUid() = 7L
            override fun getTokenBytes() = "tok".toByteArray()
            override fun getHttpClient() = OkHttpClient()
        })
        val report = "{\"crash_type\":\"java\"}"

        CrashPrefs.saveReportMessage(report)
        server.enqueue(MockResponse().setResponseCode(503))
        // Each init and start pair here sends one upload of the saved report, as the two
        // takeRequest calls show.
        manager.init()
        manager.start()
        val refused = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals(report, refused.body.readUtf8())
        assertTrue(refused.path!!.contains("uid=7"))
        // The sleep gives the failed upload time to clear the report if it were going to, so the
        // next assertion means the report was kept.
        Thread.sleep(200)
        assertEquals(report, CrashPrefs.getReportMessage())

        server.enqueue(MockResponse())
        manager.init()
        manager.start()
        server.takeRequest(5, TimeUnit.SECONDS)!!
        // Polls up to 50 times at 20 ms, about one second, for the report to be removed after the
        // successful upload.
        for (i in 0 until 50) if (CrashPrefs.getReportMessage() != null) Thread.sleep(20)
        assertNull(CrashPrefs.getReportMessage())
    }
}
