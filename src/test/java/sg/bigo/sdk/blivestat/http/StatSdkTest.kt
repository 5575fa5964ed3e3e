package sg.bigo.sdk.blivestat.http

import android.os.Build
import android.util.SparseArray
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
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.config.AbsCommonInfoProvider
import sg.bigo.sdk.blivestat.config.ICommonInfoProvider
import sg.bigo.sdk.blivestat.config.IDeferEventConfig
import sg.bigo.sdk.blivestat.config.StatisConfig
import sg.bigo.sdk.blivestat.config2.StatCodes
import sg.bigo.sdk.blivestat.info.CommonEvent
import sg.bigo.sdk.blivestat.info.stats.BigoCommonStatsWithUid64
import sg.bigo.sdk.blivestat.log.IStatLog
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StatSdkTest {
    private val server = MockWebServer()
    private val received = LinkedBlockingQueue<Pair<Int, ByteArray>>()
    @Volatile private var failing = false

    @After
    fun tearDown() {
        server.shutdown()
    }

    private class Provider : AbsCommonInfoProvider() {
        override fun getUserId() = "u1"
        override fun getUserType() = ""
        override fun getDeviceid() = "device-1"
        override fun getLinkType() = ""
        override fun getHdid() = "hdid-1"
        override fun getCountryCode() = "SG"
        override fun getUid() = 1234
        override fun getUid64() = 1234L
        override fun getAdvertisingId() = ""
        override fun getMac() = ""
        override fun isDebug() = true
    }

    private class Config : StatisConfig() {
        override fun getCommonInfoProvider(): ICommonInfoProvider = Provider()
        override fun getDeferEventConfig(): IDeferEventConfig? = null
        override fun getRolloutConfig(): SparseArray<SparseArray<Set<String>>>? = null
        override fun getLogImp(): IStatLog? = null
    }

    /** Header and events of a general event packet; null for other packets. */
    private fun decode(body: ByteArray): BigoCommonStatsWithUid64? {
        val buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(body.size, buffer.getInt(0))
        if (buffer.getInt(4) != StatCodes.packedD) return null
        buffer.position(10)
        return BigoCommonStatsWithUid64().also { it.unmarshall(buffer) }
    }

    /** Takes requests until one holds the event; returns its header, event and body. */
    private fun awaitEvent(eventId: String, status: Int? = null): Triple<BigoCommonStatsWithUid64, CommonEvent, ByteArray> {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            val (code, body) = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: break
            if (status != null && code != status) continue
            val stats = decode(body) ?: continue
            stats.events.firstOrNull { it.eventId == eventId }?.let { return Triple(stats, it, body) }
        }
        throw AssertionError("event $eventId not received")
    }

    @Test
    fun eventsReachServerWithCommonInfo_failedSendIsKeptAndResent() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val code = if (failing) 500 else 200
                received.add(code to request.body.readByteArray())
                return MockResponse().setResponseCode(code)
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        HttpSender.retryDelayFirst = 0
        HttpSender.retryDelaySecond = 0
        val ctx = RuntimeEnvironment.getApplication()
        AppContext.init(ctx)

        // As StatisManager.init does it.
        val sdk = BLiveStatisSDK.instance()
        sdk.initConfig(ctx, Config(), 86, ctx.packageName)
        sdk.getHttpSenderConfig(ctx).setReportUrl(1, server.url("/stats").toString())
        sdk.setGeneralEventExtraInfo(hashMapOf("fixed" to "1"), true)
        sdk.appLifeChange(true)
        sdk.onResume("MainActivity")

        // The page the app resumed on is reported as a stay place event.
        val (_, page, _) = awaitEvent("010106001")
        assertEquals("MainActivity", page.eventInfo["stay_place"])

        sdk.reportGeneralEventImmediately("0501test", mapOf("k" to "v"))
        val (header, event, _) = awaitEvent("0501test")
        assertEquals("v", event.eventInfo["k"])
        assertEquals("1", event.logExtra["fixed"])
        assertEquals(1234, header.uid)
        assertEquals(1234L, header.uid64)
        assertEquals("device-1", header.deviceId)
        assertEquals("hdid-1", header.hdid)
        assertEquals("SG", header.country)
        assertEquals(Build.MODEL, header.model)
        assertTrue(header.sessionId.isNotEmpty())

        // Every attempt fails: the report stays in the cache and goes out again later.
        failing = true
        sdk.reportGeneralEventImmediately("0501fail", mapOf("k" to "w"))
        val (_, _, failedBody) = awaitEvent("0501fail", 500)
        Thread.sleep(1500) // the cache writes its rows a second after the insert
        failing = false
        sdk.appLifeChange(true)
        val (_, resent, resentBody) = awaitEvent("0501fail", 200)
        assertEquals("w", resent.eventInfo["k"])
        assertTrue(failedBody.contentEquals(resentBody))
    }
}
