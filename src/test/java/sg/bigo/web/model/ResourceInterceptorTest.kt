/*
 * Checks that BridgeWebViewClient serves applet resources from the disk cache. A MockWebServer
 * hands out an applet config naming the /h5 page, plus a script; WebViewSDK is pointed at that
 * config with caching on, and once the config is loaded, script requests from that page are
 * answered by the client. The server's request count shows the script is fetched once across two
 * interceptions. A page outside the applet, or a resource of an uncached kind, gets null.
 */
package sg.bigo.web.model

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import sg.bigo.web.WebViewSDK
import sg.bigo.web.cache.DCache
import sg.bigo.web.jsbridge.core.BaseBridgeWebView
import sg.bigo.web.jsbridge.core.BridgeWebViewClient
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResourceInterceptorTest {
    /**
     * url() asks for the port, which the server has only once started. That is why the dispatcher
     * builds the config body at request time.
     */
    private val server = MockWebServer()

    private fun url(path: String) = "http://127.0.0.1:${server.port}$path"

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun appletResourcesAreFetchedOnceThenServedFromTheDiskCache() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/config.json" -> MockResponse().setBody(
                    """{"appName":"h5","lastModify":1,"appletsInfoTable":{"game":{"url":["${url("/h5/index.html")}"],"md5":"m1"}}}""")
                "/h5/app.js" -> MockResponse().setHeader("Content-Type", "application/javascript").setBody("run()")
                else -> MockResponse().setResponseCode(404)
            }
        })
        server.start()
        // the white list keeps root domains (the last two labels): for 127.0.0.1 that is "0.1"
        WebViewSDK.INSTANC.addWhiteList("0.1")
        WebViewSDK.INSTANC.setEnableCache(true)
        WebViewSDK.INSTANC.setCache(url("/config.json"), File(app.cacheDir, "web"), null)
        // the applet config is fetched on the config thread every ten minutes
        shadowOf(DCache.handler.looper).idleFor(Duration.ofMinutes(10))
        assertEquals("/config.json", server.takeRequest().path)

        val webView = BaseBridgeWebView(app)
        val client = BridgeWebViewClient()
        val page = url("/h5/index.html")
        // onPageStarted tells the client which page is current, and only requests made while an
        // applet page is current are intercepted.
        client.onPageStarted(webView, page, null)
        repeat(2) {
            val response = client.shouldInterceptRequest(webView, url("/h5/app.js"))
            // The client sets its own mime type for scripts; the server's application/javascript
            // header does not come through.
            assertEquals("application/x-javascript", response.mimeType)
            assertEquals("run()", response.data.bufferedReader().readText())
        }
        // Two requests in all, the config and one fetch of app.js, so the second interception was
        // served from the disk cache.
        assertEquals(2, server.requestCount)
        // not an applet page, or not a cached kind of resource: the WebView loads it itself
        client.onPageStarted(webView, url("/other/index.html"), null)
        assertNull(client.shouldInterceptRequest(webView, url("/h5/app.js")))
        client.onPageStarted(webView, page, null)
        assertNull(client.shouldInterceptRequest(webView, url("/h5/api.php")))
        assertEquals(2, server.requestCount)
    }
}
