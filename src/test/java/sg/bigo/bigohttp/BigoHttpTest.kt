/*
 * Exercises the BigoHttp client under Robolectric against a loopback MockWebServer. Setup
 * configures the process-wide client once, with the Settings object in every listener and provider
 * role, and resets that object's mutable fields before each test; teardown clears the static host
 * map. The tests check the query parameters and headers added to each request, including its
 * signature. They also cover token refresh and retry on 401, the https-only retry after a connect
 * failure, and host map rewriting with its report.
 */
package sg.bigo.bigohttp

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.bigohttp.dns.HostResolver
import sg.bigo.bigohttp.dns.HttpDnsConfig
import sg.bigo.bigohttp.dns.HttpDnsListener
import sg.bigo.bigohttp.hostmap.HostMapTag
import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.bigohttp.hosts.HostMapAdapter
import sg.bigo.bigohttp.hosts.HostResolverAdapter
import sg.bigo.bigohttp.provider.DeviceInfo
import sg.bigo.bigohttp.provider.TrafficListener
import sg.bigo.bigohttp.replace.HostReplaceListener
import sg.bigo.bigohttp.sign.DefaultSigner
import sg.bigo.bigohttp.sign.SignSecretProvider
import sg.bigo.bigohttp.stat.HttpStatUnit
import sg.bigo.bigohttp.stat.StatListener
import sg.bigo.bigohttp.token.TokenResult
import sg.bigo.bigohttp.token.TokenSource
import sg.bigo.common.AppContext
import sg.bigo.sdk.exchangekey.SdkConfig
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64

/** The app's settings in one place, in the roles HttpClientManager gives its HttpSettings. */
private object Settings : StatListener, TrafficListener, SignSecretProvider, TokenSource, DeviceInfo, HostReplaceListener,
    HttpDnsConfig {
    val ports = HashMap<String, Int>()
    /**
     * The current token; it goes out as the bigo-cookie header and into the signature.
     */
    var token = "tok0"
    var fetches = 0
    val replaced = mutableListOf<Pair<String, String>>()

    override fun onStatsReady(units: ArrayList<HttpStatUnit>?) {}
    override fun getPortMap() = ports
    override fun getSecret() = "hash-secret"
    override fun getToken3() = token
    /**
     * Each fetch bumps the counter and answers at once, so the first fetch gives "fresh1" and the
     * second "fresh2".
     */
    override fun fetchToken(callback: ResultCallback<TokenResult>) {
        token = "fresh" + ++fetches
        callback.onResult(TokenResult(token, 0))
    }
    override fun getLongitude() = 103
    override fun getLatitude() = 1
    override fun getCountry() = "SG"
    override fun getProvince() = "SG-01"
    override fun getCity() = "Singapore"
    override fun getLanguage() = "en"
    override fun getDeviceId() = "dev-42"
    override fun getVersionCode() = "120"
    override fun getVersionName() = "1.2.0"
    override fun getChannel() = "office"
    override fun getNetType() = "WIFI"
    override fun getIsp() = "Singtel"
    /**
     * Records each rewrite so a test can check what was reported.
     */
    override fun onHostReplaced(originalUrl: String, replacedUrl: String) {
        replaced += originalUrl to replacedUrl
    }
    override fun getHostNames(): Set<String> = emptySet()
    override fun getStatus(): HostResolver? = null
    override fun getProcessName() = "com.ralsavo"
    override fun getPresetHostNames() = HashSet<String>()
    override fun getPresetHostIps() = HashMap<String, String>()
}

@RunWith(RobolectricTestRunner::class)
class BigoHttpTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Settings is an object shared by all tests, so its fields are reset here.
        Settings.token = "tok0"
        Settings.fetches = 0
        Settings.ports.clear()
        Settings.replaced.clear()
        // BigoHttp takes one config per process; it is built as HttpClientManager builds it.
        if (ClientHolder.getClient() == null) {
            SdkConfig.configure(SdkConfig.Listener { }, 60, 120)
            BigoHttp.init(
                ClientConfig.ClientConfigBuilder().setDisabled(false)
                    .setHostMap(HostMapAdapter(), object : HostMapTag {})
                    .setRetryPolicy(HostResolverAdapter(), Settings)
                    .setDnsResolver(Settings, object : HttpDnsListener {}).setTag("RalsaVo-Android")
                    .setHeaderProvider(Settings).setTrafficListener(Settings).setCacheManager(Settings)
                    .setAuthenticator(DefaultSigner()).setDeviceInfo(Settings).clearInterceptor()
                    .setStatReporter(Settings)
                    .build(RuntimeEnvironment.getApplication())
            )
        }
    }

    @After
    fun tearDown() {
        // The host map is static; clearing it keeps one test's mapping from rewriting another
        // test's requests.
        DnsHostRewriter.setHostMap(null)
        server.shutdown()
    }

    /**
     * Sends a JSON POST when a body is given, otherwise a GET, and returns the status code after
     * closing the response.
     */
    private fun call(client: OkHttpClient, url: String, body: String? = null) = client.newCall(
        Request.Builder().url(url).apply {
            if (body != null) post(RequestBody.create(MediaType.parse("application/json"), body))
        }.build()
    ).execute().use { it.code() }

    @Test
    fun requestCarriesAgentDeviceParametersSignatureHashAndCookie() {
        server.enqueue(MockResponse())
        val body = """{"uid":7}"""

        assertEquals(200, call(BigoHttp.newBuilder().build(), server.url("/user/info?from=home").toString(), body))

        val request = server.takeRequest()
        val url = request.requestUrl
        assertEquals("RalsaVo-Android", request.getHeader("User-Agent"))
        assertEquals("home", url.queryParameter("from"))
        assertEquals("103", url.queryParameter("lng"))
        assertEquals("dev-42", url.queryParameter("deviceId"))
        assertEquals("Android", url.queryParameter("os"))
        assertEquals("1.2.0", url.queryParameter("clientVersion"))
        assertEquals("Singtel", url.queryParameter("isp"))
        assertEquals("tok0", request.getHeader("bigo-cookie"))
        assertEquals("hash-secret", request.getHeader("bigo-hash"))
        // request.path is the path and query as the server received them, so the signed text
        // covers the parameters the client appended.
        val signed = "tok0." + request.path + "." + body
        val expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(signed.toByteArray()))
        assertEquals(expected, request.getHeader("bigo-signature"))
    }

    @Test
    fun unauthorizedFetchesAFreshTokenAndRetriesAtMostThreeTimes() {
        val client = BigoHttp.newBuilder().build()
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse())

        assertEquals(200, call(client, server.url("/a").toString()))
        // The first attempt carries tok0; after one fetch the retry carries fresh1.
        assertEquals(listOf("tok0", "fresh1"), List(2) { server.takeRequest().getHeader("bigo-cookie") })

        repeat(5) { server.enqueue(MockResponse().setResponseCode(401)) }
        assertEquals(401, call(client, server.url("/b").toString()))
        // Six requests: two for /a, then for /b the first try and three retries. The fourth 401 is
        // returned, and two queued responses stay unused.
        assertEquals(6, server.requestCount)
        // One fetch for /a and three for /b.
        assertEquals(4, Settings.fetches)
    }

    @Test
    fun connectFailureRetriesOnceOverHttpsOnItsPortAndNeverAsPlainHttp() {
        val client = BigoHttp.createBuilder(RequestConfig.RequestConfigBuilder().disableLog().build()).build()
        // Binding and then closing a socket gives a port that nothing listens on.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { https ->
            Settings.ports["https://127.0.0.1"] = https.localPort
            // The thread only returns once a connection reaches the https port.
            val accepted = Thread { https.accept().close() }.apply { start() }
            // the retry reaches the https port, where this plain socket fails the handshake
            assertTrue(runCatching { call(client, "http://127.0.0.1:$closedPort/ping") }.exceptionOrNull() is IOException)
            accepted.join(5000)
            // A finished thread proves the retry connected to the mapped port.
            assertFalse(accepted.isAlive)
        }

        // a failed https request is not sent again unencrypted to the http port
        Settings.ports["http://127.0.0.1"] = server.port
        Settings.ports["https://127.0.0.1"] = closedPort
        server.enqueue(MockResponse())
        assertTrue(runCatching { call(client, "https://127.0.0.1:$closedPort/ping") }.exceptionOrNull() is IOException)
        // The server was given a response yet received nothing, so no plain http retry was made.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun mappedHostIsReplacedAndReported() {
        val client = BigoHttp.newBuilder().build()
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        // Maps the unresolvable test host to the mock server's loopback address and port.
        DnsHostRewriter.setHostMap(hashMapOf("api.example.test" to "127.0.0.1:${server.port}"))

        assertEquals(200, call(client, "http://api.example.test/room/list"))
        assertEquals("/room/list", server.takeRequest().requestUrl.encodedPath())
        // Only the part before '?' is compared, since the client appends its own query parameters,
        // as the first test shows.
        assertEquals("http://api.example.test/room/list", Settings.replaced.single().first.substringBefore('?'))

        // A host that is not in the map goes out as it is and is not reported.
        assertEquals(200, call(client, server.url("/direct").toString()))
        assertEquals(1, Settings.replaced.size)
    }
}
