package com.ralsavo.component.http.metrics

import com.ralsavo.component.monitor.busy.OkHttpMonitorListener
import com.ralsavo.stat.StatServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HttpCallTrackerTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aTrackedCallsPhasesAreReportedToTheStatsSdk() {
        StatServer.start()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // the call takes 30 ms of the clock the stats read (Robolectric's, which moves only when told)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                ShadowSystemClock.advanceBy(Duration.ofMillis(30))
                return MockResponse().setBody("ok")
            }
        })
        // the busy monitor's listener (BusyMonitorCenter's, which the app's global HTTP config puts on its clients)
        val client = OkHttpClient.Builder().eventListener(OkHttpMonitorListener()).build()

        // as RecordInfoLoader does it: the request carries the tracker's tag
        val tracker = HttpCallTracker.create("detail")
        tracker.attachListener()
        client.newCall(Request.Builder().url(server.url("/detail")).tag(tracker.tag).build()).execute().use { it.body()!!.string() }
        tracker.reportResult(true)

        val event = StatServer.awaitEvent("050101009")
        assertEquals("1", event["status"])
        assertEquals("detail", event["location"])
        assertTrue(event["call_cost"]!!.toLong() >= 30)
    }
}
