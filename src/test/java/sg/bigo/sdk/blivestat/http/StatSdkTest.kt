/*
 * Runs the statistics SDK against a local MockWebServer and reads back what it posts. Each request
 * body is recorded together with the status the server returned, then decoded from its
 * little-endian packet form into the SDK's message classes. The first test follows one app
 * session: an event cached before init, the install, daily and general events, a failed send that
 * is resent after the server recovers, and the events sent when the session ends. The second test
 * checks that a 400 reply counts as delivered. The failing flag switches the dispatcher between
 * 200 and 500 while the SDK sends from its own threads.
 */
package sg.bigo.sdk.blivestat.http

import android.os.Build
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.config.AbsCommonInfoProvider
import sg.bigo.sdk.blivestat.config.ICommonInfoProvider
import sg.bigo.sdk.blivestat.config.IDeferEventConfig
import sg.bigo.sdk.blivestat.config.StatisConfig
import sg.bigo.sdk.blivestat.cache.StatCache
import sg.bigo.sdk.blivestat.config2.StatCodes
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall
import sg.bigo.sdk.blivestat.info.stats.BigoCommonStatsWithUid64
import sg.bigo.sdk.blivestat.log.IStatLog
import sg.bigo.sdk.blivestat.utils.TaskExecutor
import sg.bigo.svcapi.proto.Marshallable
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class StatSdkTest {
    /**
     * Shut down in tearDown after each test.
     */
    private val server = MockWebServer()
    /**
     * The server's dispatcher threads append to this list while await on the test thread iterates
     * over it, so a copy-on-write list lets the two run at the same time.
     */
    private val received = CopyOnWriteArrayList<Pair<Int, ByteArray>>()
    /**
     * Volatile, so the dispatcher threads see each change the test thread makes.
     */
    @Volatile private var failing = false

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Fixed identity values that the assertions later find again in packet headers and install
     * reports.
     */
    internal class Provider : AbsCommonInfoProvider() {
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

    /**
     * Returns a new Provider on each call and leaves the defer, rollout and log settings null.
     */
    internal class Config : StatisConfig() {
        override fun getCommonInfoProvider(): ICommonInfoProvider = Provider()
        override fun getDeferEventConfig(): IDeferEventConfig? = null
        override fun getRolloutConfig(): SparseArray<SparseArray<Set<String>>>? = null
        override fun getLogImp(): IStatLog? = null
    }

    /** The body of a packet of the uri, after its header (u32 length, u32 uri, u16 tag). */
    private fun <T : Marshallable> decode(body: ByteArray, uri: Int, info: T): T? {
        // Position 10 skips the 4-byte length, the 4-byte uri and the 2-byte tag. A length field
        // that differs from the body size fails the test at once. A different uri returns null, so
        // the caller can keep searching.
        val buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(body.size, buffer.getInt(0))
        if (buffer.getInt(4) != uri) return null
        buffer.position(10)
        // unmarshall fills the given object in place, and that same object is returned.
        return info.also { it.unmarshall(buffer) }
    }

    /**
     * Scans every recorded body every 20 ms for up to ten seconds. The return inside forEach is a
     * non-local return from the inline lambda, so the first non-null result of find leaves await
     * directly.
     */
    private fun <T> await(what: String, find: (Int, ByteArray) -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            received.forEach { (code, body) -> find(code, body)?.let { return it } }
            Thread.sleep(20)
        }
        throw AssertionError("$what not received")
    }

    /** The header, event and body of the first request with the event (and the status). */
    private fun awaitEvent(eventId: String, status: Int? = null) = await(eventId) { code, body ->
        val stats = if (status == null || code == status) decode(body, StatCodes.packedD, BigoCommonStatsWithUid64()) else null
        // A null status accepts a body with any response code. Returning the raw body as well lets
        // a resent packet be compared byte for byte.
        stats?.events?.firstOrNull { it.eventId == eventId }?.let { Triple(stats, it, body) }
    }

    @Test
    fun eventsReachServerWithCommonInfo_failedSendIsKeptAndResent() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is recorded before the response is returned, so attempts answered with
                // 500 also appear in received.
                val code = if (failing) 500 else 200
                received.add(code to request.body.readByteArray())
                return MockResponse().setResponseCode(code)
            }
        })
        // Port 0 lets the system choose a free port; server.url gives the real address later.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        HttpSender.retryDelayFirst = 0
        HttpSender.retryDelaySecond = 0
        val ctx = RuntimeEnvironment.getApplication()
        AppContext.init(ctx)

        // An event reported before the SDK is initialised is cached, and sent after.
        val sdk = BLiveStatisSDK.instance()
        sdk.reportGeneralEventImmediately("0501early", mapOf("k" to "e"))
        val cached = CountDownLatch(1)
        // Used as a barrier: the latch opens once the executor reaches this task, and the test
        // relies on that meaning the earlier report has already been handled.
        TaskExecutor.execute { cached.countDown() }
        cached.await()

        // As StatisManager.init does it.
        sdk.initConfig(ctx, Config(), 86, ctx.packageName)
        // Points report type 1 at the mock server. This runs after initConfig, which the sender
        // config is fetched through.
        sdk.getHttpSenderConfig(ctx).setReportUrl(1, server.url("/stats").toString())
        sdk.setGeneralEventExtraInfo(hashMapOf("fixed" to "1"), true)
        sdk.appLifeChange(true)
        sdk.onResume("MainActivity")

        // The event reported before init arrives only now, with its parameters unchanged.
        assertEquals("e", awaitEvent("0501early").second.eventInfo["k"])
        // The page the app resumed on is reported as a stay place event; the first start as an
        // install (its base packet and its general event), then the daily (DAU) report.
        val (_, page, _) = awaitEvent("010106001")
        assertEquals("MainActivity", page.eventInfo["stay_place"])
        val install = await("install") { _, body -> decode(body, StatCodes.packedBase, BigoInstall()) }
        // The install type is checked only through the report's toString text.
        assertTrue(install.toString().contains("installtype=install"))
        assertEquals("1234", install.uid)
        assertEquals("hdid-1", install.hdid)
        assertEquals("1", awaitEvent("010101001").second.eventInfo["new_install"])
        val daily = await("daily report") { _, body -> decode(body, StatCodes.packedC, BigoDailyReport()) }
        // The daily report carries uid as the string "1234", while the general event header below
        // carries it as the int 1234.
        assertEquals("1234", daily.uid)

        // A null value goes out as an empty one (a crash report may carry one).
        @Suppress("UNCHECKED_CAST")
        sdk.reportGeneralEventImmediately("0501test", hashMapOf("k" to "v", "n" to null) as Map<String, String>)
        val (header, event, _) = awaitEvent("0501test")
        assertEquals("v", event.eventInfo["k"])
        assertEquals("", event.eventInfo["n"])
        assertEquals("1", event.logExtra["fixed"])
        assertEquals(1234, header.uid)
        assertEquals(1234L, header.uid64)
        assertEquals("device-1", header.deviceId)
        assertEquals("hdid-1", header.hdid)
        assertEquals("SG", header.country)
        assertEquals(Build.MODEL, header.model)
        // The daily report and the general event share one session id, and that id must not be
        // empty.
        assertEquals(daily.sessionid, header.sessionId)
        assertTrue(header.sessionId.isNotEmpty())

        // Every attempt fails: the report stays in the cache and goes out again later.
        failing = true
        sdk.reportGeneralEventImmediately("0501fail", mapOf("k" to "w"))
        // Waits for an attempt the server answered with 500.
        val (_, _, failedBody) = awaitEvent("0501fail", 500)
        Thread.sleep(1500) // the cache writes its rows a second after the insert
        failing = false
        // Switching failing off does not by itself cause a resend. appLifeChange(true) prompts the
        // next send, and the resent body must match the failed one byte for byte.
        sdk.appLifeChange(true)
        val (_, resent, resentBody) = awaitEvent("0501fail", 200)
        assertEquals("w", resent.eventInfo["k"])
        assertTrue(failedBody.contentEquals(resentBody))

        // Leaving: 30 s after the pause the session ends, with its stay time and the pages used.
        sdk.onPause()
        // The same barrier as before, so the pause has been handled before the clock moves.
        val paused = CountDownLatch(1)
        TaskExecutor.execute { paused.countDown() }
        paused.await()
        // Moves the main looper's clock forward 30 seconds, so delayed work runs without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(awaitEvent("010103001").second.eventInfo["app_staytime1"]!!.toLong() >= 0)
        assertTrue(awaitEvent("010107001").second.eventInfo["page_list"]!!.contains("MainActivity"))
    }

    @Test
    fun rejectedReport_400_countsAsDelivered_notRetriedNorKept() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                received.add(400 to request.body.readByteArray())
                return MockResponse().setResponseCode(400)
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val ctx = RuntimeEnvironment.getApplication()
        AppContext.init(ctx)
        // Gives this test its own cache, named rejected.
        StatCache.init(ctx, "rejected")
        val sender = HttpSender.getInstance(ctx)
        sender.setReportUrl(1, server.url("/stats").toString())
        sender.onEnterForeground()
        val packet = byteArrayOf(1, 2, 3, 4)
        // The server answers every request with 400.
        sender.reportBytes(1, packet, 5, null)
        await("packet") { _, body -> body.takeIf { it.contentEquals(packet) } }
        Thread.sleep(1500) // the cache writes and deletes its rows a second later
        // If the 400 had left the packet in the cache, this send would post it a second time. A
        // single received copy and an empty cache show it was counted as delivered.
        sender.triggerSend()
        Thread.sleep(500)
        assertEquals(1, received.count { it.second.contentEquals(packet) })
        // A cutoff one millisecond after now covers every row stored so far.
        assertTrue(StatCache.getDataBeforeTime(System.currentTimeMillis() + 1, false).isEmpty())
    }
}
