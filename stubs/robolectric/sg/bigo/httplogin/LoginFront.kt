package sg.bigo.httplogin

import com.imo.android.imoim.sso.ImoSsoApp
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import java.net.InetAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the login front (the sign-in service is not rebuilt): an HTTP server on 127.0.0.1 that
 * answers POST [url]/third-party-login. An IMO sign-in (type 11) is accepted when its code is a token
 * the IMO stand-in granted and its code_verifier fits the challenge of that grant (URL-safe Base64 of
 * its SHA-256): the answer is rescode 200 with the IMO user's uid (made on the first sign-in, kept
 * after), a new session cookie and the openid. Any other sign-in is refused with rescode [REFUSED].
 * POST [webTokenUrl] (`SessionTokenReq`, env 3's `DevPrefs.debugWebTokenUrl`) gives a user this front signed in a new
 * web token (rescode 0, kept in [webTokens]); others get rescode [REFUSED].
 */
class LoginFront(private val imo: ImoSsoApp) {
    private val nextUid = AtomicLong(100_001L)
    private val uids = ConcurrentHashMap<String, Long>()
    val server = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        })
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url: String = server.url("/login/api").toString()
    val webTokenUrl: String = server.url(WEB_TOKEN_PATH).toString()
    /** The web token last given to each user. */
    val webTokens = ConcurrentHashMap<Long, String>()

    fun uidOf(account: String): Long? = uids[account]

    /** The account the user [uid] signed in with, if this front signed it in. */
    fun accountOf(uid: Long): String? = uids.entries.firstOrNull { it.value == uid }?.key

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.method == "POST" && request.requestUrl.encodedPath() == WEB_TOKEN_PATH) return webToken(request)
        if (request.method != "POST" || request.requestUrl.encodedPath() != "/login/api/third-party-login") return MockResponse().setResponseCode(404)
        val body = JSONObject(request.body.readUtf8())
        val oauth = body.getJSONObject("oauth")
        val grant = if (body.getInt("type") == 11) imo.redeem(oauth.getString("code")) else null
        if (grant == null || grant.challenge != challengeOf(oauth.getString("code_verifier"))) {
            return MockResponse().setBody(JSONObject().put("rescode", REFUSED).toString())
        }
        val uid = uids.computeIfAbsent(grant.account) { nextUid.getAndIncrement() }
        return MockResponse().setBody(JSONObject().put("rescode", 200).put("uid", uid)
            .put("cookie", UUID.randomUUID().toString()).put("openid", grant.account).toString())
    }

    private fun webToken(request: RecordedRequest): MockResponse {
        val uid = JSONObject(request.body.readUtf8()).optLong("uid")
        if (uid !in uids.values) return MockResponse().setBody(JSONObject().put("rescode", REFUSED).toString())
        val token = UUID.randomUUID().toString().also { webTokens[uid] = it }
        return MockResponse().setBody(JSONObject().put("rescode", 0).put("webtoken", token).put("duration", 3600).toString())
    }

    private fun challengeOf(verifier: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    companion object {
        const val REFUSED = 403
        private const val WEB_TOKEN_PATH = "/login/token/app-get-web-token"
    }
}
