/*
 * Tests loginByThirdParty against a local server: the JSON it posts, how a reply becomes a
 * Result2, and how an HTTP error, a body that is not JSON or a failed connection turn into error
 * codes. setUp starts a fresh server for each test and passes it to HttpLoginConfig as the base
 * URL, so every request path begins with /login/api.
 */
package sg.bigo.httplogin

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.httplogin.BigoLoginApi.checkRescode
import sg.bigo.httplogin.consts.AccountType
import sg.bigo.httplogin.consts.LoginPattern
import sg.bigo.httplogin.proto.ClientInfo
import sg.bigo.httplogin.result.Result2
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class BigoLoginApiTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // As LoginUnit sets it: the login front base URL, to which each call appends its path.
        HttpLoginConfig.init(7, OkHttpClient(), server.url("/login/api").toString(), false) {
            ClientInfo("dev-1", 1, 300, 0, "SG", 0L)
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * runBlocking holds the test thread until the call returns its Result2, and every test sends
     * these same arguments.
     */
    private fun login() = runBlocking {
        BigoLoginApi.loginByThirdParty(AccountType.IMO, LoginPattern.THIRD_NO_FORCE_BIND_PHONE, "imo-token", "verifier", "packet")
    }

    @Test
    fun thirdPartyLoginPostsTheEnvelopeAndReturnsUidAndCookie() {
        server.enqueue(MockResponse().setBody("""{"rescode":200,"uid":4242,"cookie":"ck","openid":"op"}"""))

        // A reply with rescode 200 is expected as a Success carrying uid, cookie and openid.
        val res = login() as Result2.Success
        assertEquals(200, res.data.rescode)
        assertEquals(4242L, res.data.uid)
        assertEquals("ck", res.data.cookie)
        assertEquals("op", res.data.openid)

        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        assertEquals("/login/api/third-party-login", sent.path)
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("application/json"))
        val json = JSONObject(sent.body.readUtf8())
        assertTrue(json.getInt("seqid") > 0)
        assertEquals(7, json.getInt("appid"))
        // The test expects IMO to be sent as type 11 and THIRD_NO_FORCE_BIND_PHONE as
        // login_pattern 1.
        assertEquals(11, json.getInt("type"))
        assertEquals(1, json.getInt("login_pattern"))
        assertEquals("imo-token", json.getJSONObject("oauth").getString("code"))
        assertEquals("verifier", json.getJSONObject("oauth").getString("code_verifier"))
        val info = json.getJSONObject("client_info")
        assertEquals("dev-1", info.getString("deviceid"))
        assertEquals(300, info.getInt("client_version"))
        assertEquals("packet", info.getString("security_packet"))
    }

    @Test
    fun aRescodeOtherThan200StaysForTheCallerAndCheckRescodeMakesItAFailure() {
        // Two replies are queued, used in order by the two login calls below.
        server.enqueue(MockResponse().setBody("""{"rescode":535}"""))
        server.enqueue(MockResponse().setBody("""{"rescode":200,"uid":1}"""))

        // ImoLogin reads 535..538 from a Success, so loginByThirdParty hands it on as it came.
        val res = login()
        assertEquals(535, (res as Result2.Success).data.rescode)
        // checkRescode turns a Success with rescode 535 into a Failure with that code, and returns
        // a Success with rescode 200 unchanged.
        assertEquals(535, (res.checkRescode() as Result2.Failure).errorCode)
        val ok = login()
        assertTrue(ok.checkRescode() === ok)
    }

    @Test
    fun httpStatusBadJsonAndNetworkErrorsBecomeFailureCodes() {
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("{rescode:"))
        // The expected mapping: HTTP status 503 is returned as the error code, and a body that
        // cannot be parsed gives 1000.
        assertEquals(503, (login() as Result2.Failure).errorCode)
        assertEquals(1000, (login() as Result2.Failure).errorCode)

        // With the server down the connection fails, and the Failure is expected to carry code
        // 1050 and the IOException.
        server.shutdown()
        val failure = login() as Result2.Failure
        assertEquals(1050, failure.errorCode)
        assertTrue(failure.exception is java.io.IOException)
    }
}
