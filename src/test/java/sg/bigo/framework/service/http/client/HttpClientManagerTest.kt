/*
 * Builds one HttpClientManager from stub config objects and checks which headers and interceptors
 * each of its clients applies, using a local MockWebServer for each test. execute posts through a
 * client carrying the global config's user agent, custom headers and global interceptors.
 * uploadClient instead carries the settings' network interceptor and the token and hash headers,
 * and PingTask with PingCallback records ping failures in PingStatusStore for each Wi-Fi network.
 * Each stub interceptor tags requests with its own header, so the server side shows which list was
 * applied.
 */
package sg.bigo.framework.service.http.client

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import sg.bigo.bigohttp.ResultCallback
import sg.bigo.bigohttp.provider.DeviceInfo
import sg.bigo.bigohttp.stat.HttpStatUnit
import sg.bigo.bigohttp.token.TokenResult
import sg.bigo.bigohttp.token.TokenSource
import sg.bigo.common.AppContext
import sg.bigo.framework.service.http.HttpServiceConfig
import sg.bigo.sdk.exchangekey.SdkConfig
import java.net.InetAddress

/**
 * Builds an interceptor that sets one fixed header on every request it passes on, so a header seen
 * at the server proves that interceptor ran.
 */
private fun tagging(name: String, value: String) = Interceptor { chain ->
    chain.proceed(chain.request().newBuilder().header(name, value).build())
}

/** The app's HttpServiceConfig in its three parts, as HttpServiceFactory hands them over. */
private object Global : HttpGlobalConfig {
    /**
     * Empty maps and sets and no DNS listener leave everything except the user agent and the
     * interceptor lists at neutral values.
     */
    override fun getCustomHeaders() = HashMap<String, String>()
    override fun getDns(): EventListener? = null
    override fun getDnsHostSet(): Set<String> = emptySet()
    override fun getGlobalInterceptors() = listOf(tagging("x-global", "g"))
    override fun getDebugInterceptors() = listOf(tagging("x-debug", "d"))
    override fun getUserAgent() = "RalsaVo-Android"
    override fun getPortMap() = HashMap<String, Int>()
    override fun getPingHosts() = HashSet<String>()
    /**
     * This network interceptor tags x-global-net, which differs from the settings' x-settings, so
     * the two lists can be told apart at the server.
     */
    override fun getGlobalNetworkInterceptors() = listOf(tagging("x-global-net", "n"))
}

private object Settings : HttpSettings {
    /**
     * It uses the same header as the global debug interceptor, so x-debug alone cannot show which
     * list added it; both tests expect it to be absent.
     */
    override fun getInterceptors() = listOf(tagging("x-debug", "d"))
    override fun getNetworkInterceptors() = listOf(tagging("x-settings", "s"))
    override fun getPortMap() = HashMap<String, Int>()
    override fun getUserAgent() = "device-7"
    /**
     * The token source gives tok7 both directly and through fetchToken, so the bigo-cookie header
     * checked on uploads is tok7 whichever path is taken.
     */
    override fun getEventReporter() = object : TokenSource {
        override fun getToken3() = "tok7"
        override fun fetchToken(callback: ResultCallback<TokenResult>) = callback.onResult(TokenResult("tok7", 0))
    }
    override fun getStatConfig(): DeviceInfo? = null
    override fun reportStats(list: ArrayList<HttpStatUnit>?) {}
}

private object Factory : HttpServiceConfig {
    override fun isDebugEnabled() = true
    override fun getSettings() = Settings
    override fun getEventListener() = HttpEventListener { _, _ -> }
    override fun getGlobalConfig() = Global
}

// BigoHttp takes one config per process, so this class gets a sandbox (class loader) of its own.
@Config(instrumentedPackages = ["sg.bigo.framework.service.http"])
@RunWith(RobolectricTestRunner::class)
class HttpClientManagerTest {
    companion object {
        /**
         * Created lazily once per class loader, after SdkConfig is configured, so all three tests
         * share one manager and the SDK setup runs only once.
         */
        private val manager by lazy {
            SdkConfig.configure(SdkConfig.Listener { }, 60, 120)
            HttpClientManager(RuntimeEnvironment.getApplication(), Factory)
        }
    }

    private val server = MockWebServer()
    private val text = MediaType.parse("text/plain")

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun postGoesOutWithTheAgentTheHeadersAndTheGlobalInterceptors() {
        server.enqueue(MockResponse().setBody("ok"))

        // The map given to execute becomes request headers, as the bigo-uid check shows.
        val response = manager.execute(server.url("/stat").toString(), RequestBody.create(text, "e=1"), mapOf("bigo-uid" to "7"))

        assertEquals("ok", response.body()!!.string())
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("e=1", request.body.readUtf8())
        assertEquals("RalsaVo-Android", request.getHeader("User-Agent"))
        assertEquals("7", request.getHeader("bigo-uid"))
        assertEquals("g", request.getHeader("x-global"))
        assertEquals("n", request.getHeader("x-global-net"))
        // Debug interceptors are added only while debug is disabled.
        assertNull(request.getHeader("x-debug"))
        assertNull(request.getHeader("x-settings"))
    }

    @Test
    fun uploadClientTakesTheSettingsNotTheGlobalConfig() {
        server.enqueue(MockResponse())

        manager.uploadClient.newCall(Request.Builder().url(server.url("/up")).build()).execute().close()

        val request = server.takeRequest()
        assertEquals("s", request.getHeader("x-settings"))
        assertEquals("tok7", request.getHeader("bigo-cookie"))
        // HttpStatReporter hands the settings' user agent to bigohttp as the hash secret.
        assertEquals("device-7", request.getHeader("bigo-hash"))
        assertNull(request.getHeader("x-global"))
        assertNull(request.getHeader("x-debug"))
    }

    @Test
    fun failedPingIsCountedPerWifiNetwork() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        val task = PingTask(manager)
        // The host set HttpClientManager builds for PingStatusStore is empty, so a run pings nothing.
        task.run()
        assertEquals(0, server.requestCount)

        // A ping answered with 500, as PingTask sends it through the manager's download client.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        val url = server.url("/ping")
        // Each call builds a new download client call to /ping and hands the response to a
        // PingCallback with the given previous failure count.
        val ping = { failCount: Int ->
            val call = manager.clientPool.buildDownloadClient().newCall(Request.Builder().url(url).build())
            PingCallback(task, url, failCount).onResponse(call, call.execute())
        }
        wifi.setConnectionInfo(wifiInfo("home"))
        ping(2)
        // A 500 with failCount 2 stores a record with failTimes 2 + 1 = 3 under the server's host
        // for the current network.
        assertEquals(3, PingStatusStore.getPingRecord(url.host())!!.failTimes)
        // A 200 leaves the record as it was.
        ping(3)
        assertEquals(3, PingStatusStore.getPingRecord(url.host())!!.failTimes)

        wifi.setConnectionInfo(wifiInfo("office"))
        // After switching to another SSID there is no record for the host, so records are kept
        // separately for each Wi-Fi network.
        assertNull(PingStatusStore.getPingRecord(url.host()))
    }

    /**
     * Robolectric's shadow WifiInfo with only its SSID set, which is what tells the two networks
     * apart here.
     */
    private fun wifiInfo(ssid: String) = org.robolectric.shadows.ShadowWifiInfo.newInstance().apply {
        shadowOf(this).setSSID(ssid)
    }
}
