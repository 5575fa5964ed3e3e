/*
 * Drives the JavaScript bridge of BaseBridgeWebView as a page would, under Robolectric. call loads
 * the current page, posts a JSON-RPC request to the bgo_bridge interface and parses the
 * javascript: URL the bridge loads in reply. The tests cover the built-in methods on a
 * white-listed host; the error codes for malformed, unknown, refused and non-white-listed calls;
 * host rewriting through the replace map; and an event listener fed by BridgeWebViewClient page
 * callbacks. Each test starts from setUp's enabled manager and example.com white list.
 */
package sg.bigo.web.jsbridge.core

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import sg.bigo.web.WebViewSDK
import sg.bigo.web.jsbridge.JsBridgeManager

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private lateinit var webView: BaseBridgeWebView
    /**
     * A var because tests switch hosts: call loads whatever it holds, and the page's host decides
     * whether the bridge answers or refuses.
     */
    private var page = "https://m.example.com/h5/index.html"

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // as WebViewUnit and WebConfigLoader configure it
        JsBridgeManager.getInstance().enable()
        WebViewSDK.INSTANC.addWhiteList(listOf("example.com"))
        webView = BaseBridgeWebView(RuntimeEnvironment.getApplication())
    }

    /** The page posts [message] to bgo_bridge; returns what comes back through postMessageByNative. */
    private fun call(message: String): JSONObject {
        // Loading first makes page the WebView's current URL, and the bridge checks that URL's
        // host before answering.
        webView.loadUrl(page)
        val bridge = shadowOf(webView).getJavascriptInterface("bgo_bridge") as JsBridge
        bridge.postMessageToNative(message)
        return lastReply()
    }

    private fun lastReply(): JSONObject {
        val js = shadowOf(webView).lastLoadedUrl
        assertTrue(js, js.startsWith("javascript:window.postMessageByNative('"))
        // The reply is JSON quoted in single quotes inside a javascript: URL. Undoing the escaped
        // quote and then the escaped backslash restores it, so a reply holding it\'s parses as
        // it's.
        return JSONObject(js.removePrefix("javascript:window.postMessageByNative('").removeSuffix("')")
            .replace("\\'", "'").replace("\\\\", "\\"))
    }

    @Test
    fun pageCallsNativeMethodsOnAWhiteListedPage() {
        val version = call("""{"method":"sdkVersion","id":"1"}""")
        assertEquals("2.0", version.getString("jsonrpc"))
        assertEquals("1", version.getString("id"))
        // Replies follow JSON-RPC 2.0: the request id is echoed and the value sits under result.
        assertEquals("1.0.0", version.getJSONObject("result").getString("value"))

        val names = call("""{"method":"caniuse","id":"2"}""").getJSONObject("result").getJSONArray("methods")
        val all = (0 until names.length()).map { names.getString(it) }.toSet()
        // containsAll, not equality, so registering further methods does not break this check.
        assertTrue(all.toString(), all.containsAll(listOf("caniuse", "sdkVersion", "getWebViewinitTime", "nativeStatisReport",
            "webkitSessionReport", "DeviceInfo", "Clipboard", "setNetworkStatusHandler", "ReportObservable")))

        call("""{"method":"Clipboard","id":"3","params":{"mode":"writeText","textValue":"it's copied"}}""")
        // params may be a JSON object or a string holding one, and this read sends the string
        // form.
        val read = call("""{"method":"Clipboard","id":"4","params":"{\"mode\":\"readText\"}"}""")
        assertEquals("it's copied", read.getJSONObject("result").getString("textValue"))
        // a write without text is refused, not copied as empty text
        val noText = call("""{"method":"Clipboard","id":"7","params":{"mode":"writeText"}}""")
        assertEquals(-2, noText.getJSONObject("error").getInt("code"))

        val device = call("""{"method":"DeviceInfo","id":"5"}""").getJSONObject("result")
        assertEquals("Android", device.getString("osName"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, device.getString("appIdentifier"))

        val times = call("""{"method":"getWebViewinitTime","id":"6","params":{"url":"$page"}}""").getJSONObject("result")
        assertTrue(times.toString(), times.getLong("webview_init_time") > 0)
    }

    @Test
    fun unparsableUnknownAndNotWhiteListedCallsAnswerErrors() {
        // Codes seen in this test: 101 for a request without a method, 102 for an unknown method
        // or event, -1 for webkitSessionReport and nativeStatisReport with these params, and 103
        // for a host off the white list or on the black list.
        assertEquals(101, call("""{"id":"6"}""").getJSONObject("error").getInt("code"))
        assertEquals(102, call("""{"method":"noSuchMethod","id":"7"}""").getJSONObject("error").getInt("code"))
        assertEquals(-1, call("""{"method":"webkitSessionReport","id":"7","params":{"event":"load_start"}}""")
            .getJSONObject("error").getInt("code"))
        assertEquals(-1, call("""{"method":"nativeStatisReport","id":"7","params":{"url":"$page"}}""")
            .getJSONObject("error").getInt("code"))
        assertEquals(102, call("""{"method":"noSuchEvent","id":"8","params":{"addEventListener":true}}""")
            .getJSONObject("error").getInt("code"))

        val denied = mutableListOf<String>()
        // The listener receives the page URL and the method of each refused call, so one refused
        // call leaves exactly one entry.
        JsBridgeManager.getInstance().addListener { url, method -> denied += "$url $method" }
        page = "https://m.example.org/h5/index.html"
        assertEquals(103, call("""{"method":"sdkVersion","id":"9"}""").getJSONObject("error").getInt("code"))
        assertEquals(listOf("$page sdkVersion"), denied)

        // bad.example.com lies under the white-listed example.com, so a 103 here shows the
        // black-list entry wins over the white list.
        WebViewSDK.INSTANC.addBlackList(listOf("bad.example.com"))
        page = "https://bad.example.com/h5/index.html"
        assertEquals(103, call("""{"method":"sdkVersion","id":"10"}""").getJSONObject("error").getInt("code"))
    }

    @Test
    fun replaceMapRewritesPagesAndKeepsTheBridgeOnThem() {
        // Replacement is switched on the WebViewSDK.INSTANC object that every test uses, so the
        // finally block turns it back off.
        WebViewSDK.INSTANC.setEnableReplace(true)
        try {
            WebViewSDK.INSTANC.setReplaceMap(mapOf("example.biz" to "example.info"))
            page = "https://m.example.biz/h5/index.html"
            // The call succeeds although the WebView actually loads m.example.info, a host setUp
            // does not white-list.
            val reply = call("""{"method":"sdkVersion","id":"11"}""")
            assertEquals("1.0.0", reply.getJSONObject("result").getString("value"))
            webView.loadUrl(page)
            // loadUrl rewrites the host before the URL reaches the WebView, so lastLoadedUrl shows
            // the replaced host.
            assertEquals("https://m.example.info/h5/index.html", shadowOf(webView).lastLoadedUrl)
            // only the host is replaced: the same text in the path or query stays
            webView.loadUrl("https://m.example.biz/example.biz/a.html?from=example.biz")
            assertEquals("https://m.example.info/example.biz/a.html?from=example.biz", shadowOf(webView).lastLoadedUrl)
        } finally {
            WebViewSDK.INSTANC.setEnableReplace(false)
        }
    }

    @Test
    fun eventListenerGetsPageLoadTimesUntilRemoved() {
        // A fresh BridgeWebViewClient is set so the test can call onPageStarted and onPageFinished
        // itself.
        val client = BridgeWebViewClient()
        webView.webViewClient = client
        webView.loadUrl(page)
        val bridge = shadowOf(webView).getJavascriptInterface("bgo_bridge") as JsBridge
        bridge.postMessageToNative("""{"method":"ReportObservable","id":"10","params":{"addEventListener":true}}""")

        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        val event = lastReply()
        assertEquals("10", event.getString("id"))
        assertTrue(event.getJSONObject("result").has("load_time"))

        // Reloading resets lastLoadedUrl to the page. If the removed listener still fired, the
        // last loaded URL would be a javascript: reply instead.
        webView.loadUrl(page)
        bridge.postMessageToNative("""{"method":"ReportObservable","id":"10","params":{"removeEventListener":true}}""")
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }
}
