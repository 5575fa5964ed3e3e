package com.ralsavo.stat

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.config2.StatCodes
import sg.bigo.sdk.blivestat.info.CommonEvent
import sg.bigo.sdk.blivestat.http.StatSdkTest
import sg.bigo.sdk.blivestat.info.stats.BigoCommonStatsWithUid64
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A stats server on 127.0.0.1 that the stats SDK reports to (initialised with the config of its own test and its report
 * URL set as StatisManager sets it), and the general events it received. One for the test process, as the SDK is one.
 */
internal object StatServer {
    private val received = CopyOnWriteArrayList<ByteArray>()
    private val server by lazy {
        MockWebServer().apply {
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    received.add(request.body.readByteArray())
                    return MockResponse()
                }
            })
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
    }

    fun start() {
        val ctx = RuntimeEnvironment.getApplication()
        AppContext.init(ctx)
        val sdk = BLiveStatisSDK.instance()
        sdk.initConfig(ctx, StatSdkTest.Config(), 86, ctx.packageName)
        sdk.getHttpSenderConfig(ctx).setReportUrl(1, server.url("/stats").toString())
        sdk.appLifeChange(true)
    }

    /** The params of each received event with the id; a packet the SDK sent again (same bytes) counts once. */
    fun events(eventId: String): List<Map<String, String>> = received.distinctBy { ByteBuffer.wrap(it) }.flatMap { body ->
        eventsIn(body).filter { it.eventId == eventId }.map { it.eventInfo }
    }

    /** The general events one report holds (none when it is another kind of packet). */
    fun eventsIn(body: ByteArray): List<CommonEvent> {
        val buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
        if (body.size < 10 || buffer.getInt(4) != StatCodes.packedD) return emptyList()
        buffer.position(10)
        return BigoCommonStatsWithUid64().also { it.unmarshall(buffer) }.events
    }

    /** The params of the first event with the id after the [skip] received earlier, waiting up to 10 s for it. */
    fun awaitEvent(eventId: String, skip: Int = 0): Map<String, String> {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            events(eventId).getOrNull(skip)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$eventId not received")
    }
}
