/*
 * Sends one real request through an OkHttpClient built with AppHttpGlobalConfig's interceptors,
 * and checks the transfer event that the stats SDK reports to StatServer. The calls follow an
 * order. urlKey gives the key, markStat2 registers it with a type id and a kind, and markOpStart2
 * and markOpSuccess2 bracket the transfer. The request carries the key in its "stat_id" header.
 * Transfer stats are deferred until flush, after which awaitTransfer finds the event by its type
 * id.
 */
package com.ralsavo.stat

import com.ralsavo.component.http.AppHttpGlobalConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import java.io.IOException
import java.net.InetAddress

/** A transfer marked through the interceptors that AppHttpGlobalConfig installs, reported to the stats SDK. */
@RunWith(RobolectricTestRunner::class)
class DownloadUploadStatTest {
    /**
     * The config's application-level and network-level interceptors are added as their own kinds,
     * so each runs at the same stage it would in the app.
     */
    private val client = AppHttpGlobalConfig().let { cfg ->
        OkHttpClient.Builder().apply {
            cfg.globalInterceptors.forEach { addInterceptor(it) }
            cfg.globalNetworkInterceptors.forEach { addNetworkInterceptor(it) }
        }.build()
    }

    /** Transfer stats are deferred; the next immediate event carries the batch out. */
    private fun flush() = BLiveStatisSDK.instance().reportGeneralEventImmediately("flush", emptyMap())

    /** The transfer event of the type, waiting up to 10 s (other tests' transfers reach the same server). */
    private fun awaitTransfer(typeId: String): Map<String, String> {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            StatServer.events("05802057").firstOrNull { it["type_id"] == typeId }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no transfer event of type $typeId")
    }

    private fun get(url: String, statId: String) =
        client.newCall(Request.Builder().url(url).header("stat_id", statId).build()).execute().use { it.body()!!.string() }

    @Test
    fun aTransferIsMarkedByTheInterceptorsAndReported_aFailedOneWithItsError() {
        StatServer.start()
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setBody("hello"))
        val url = server.url("/song.m4a").toString()
        val ok = DownloadUploadStat.urlKey(url)
        DownloadUploadStat.markStat2("test-ok", "download", ok)
        DownloadUploadStat.markOpStart2(ok)
        assertEquals("hello", get(url, ok))
        DownloadUploadStat.markOpSuccess2(ok)
        flush()
        val done = awaitTransfer("test-ok")
        assertEquals("200", done["resp_code"])
        assertEquals(url, done["dst_uri"])
        // The file size is 5, the byte count of "hello".
        assertEquals("5", done["file_size"])
        // 127.0.0.1 packed first byte lowest
        assertEquals("16777343", done["s_ip"])

        // Once the server is shut down, the second request has nothing to connect to and fails
        // with an IOException.
        server.shutdown()
        // The "#2" suffix gives the same address a key of its own, so the failed transfer is
        // reported separately.
        val failed = DownloadUploadStat.urlKey("$url#2")
        DownloadUploadStat.markStat2("test-fail", "download", failed)
        assertTrue(runCatching { get(url, failed) }.exceptionOrNull() is IOException)
        flush()
        assertTrue(awaitTransfer("test-fail")["error_name"]!!.startsWith("ConnectException:"))
    }
}
