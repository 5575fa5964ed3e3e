/*
 * Drives DioPlugin through a Flutter engine's Dart side, calling the bigo_dio channel's
 * bigoDioFetch method against a local MockWebServer. The answers carry the status code and the
 * body bytes. JSON and form bodies are checked as they arrive at the server, and unsupported body
 * types or methods fail with an error code before any request is sent.
 */
package sg.bigo.dio

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.kyiv.call
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DioPluginTest {
    private val server = MockWebServer()
    private lateinit var dart: BinaryMessenger

    @Before
    fun attach() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        engine.plugins.add(DioPlugin())
        dart = engine.dartExecutor.dartSide
    }

    @After
    fun stop() {
        server.shutdown()
        // The plugin keeps its OkHttpClient in a static field. Each test shuts down that client's
        // dispatcher threads and clears the field, so the next test starts with no client.
        DioPlugin.client?.dispatcher()?.executorService()?.shutdown()
        DioPlugin.client = null
    }

    /**
     * Every call targets the server's /x path, and the given options are added next to the url
     * entry of the options map.
     */
    private fun fetch(vararg options: Pair<String, Any>) =
        dart.call("bigo_dio", "bigoDioFetch", hashMapOf("options" to hashMapOf("url" to server.url("/x").toString(), *options)))

    @Test
    fun bigoDioFetchSendsGetAndPostAndAnswersWithTheResponse() {
        server.enqueue(MockResponse().setResponseCode(202).setBody("got"))
        server.enqueue(MockResponse().setBody("posted"))
        // Three responses are queued in order, one for each fetch below, because MockWebServer
        // answers requests first in, first out.
        server.enqueue(MockResponse())

        val got = fetch("method" to "GET").value as Map<*, *>
        assertEquals(202, got["statusCode"])
        assertArrayEquals("got".toByteArray(), got["stream"] as ByteArray)
        assertEquals("GET", server.takeRequest().method)

        val posted = fetch("method" to "POST", "type" to "json", "contentType" to "application/json", "data" to "{\"a\":1}").value as Map<*, *>
        assertArrayEquals("posted".toByteArray(), posted["stream"] as ByteArray)
        val json = server.takeRequest()
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"))
        assertEquals("{\"a\":1}", json.body.readUtf8())

        fetch("method" to "POST", "type" to "FormBody", "data" to hashMapOf("k" to "v w"))
        // Form values are URL-encoded, so the space becomes %20.
        assertEquals("k=v%20w", server.takeRequest().body.readUtf8())
    }

    @Test
    fun unknownBodyTypesAndMethodsAreRefusedWithoutARequest() {
        assertEquals("data type", fetch("method" to "POST", "type" to "xml").errorCode)
        assertEquals("native dio error", fetch("method" to "PUT").errorCode)
        assertEquals(0, server.requestCount)
    }
}
