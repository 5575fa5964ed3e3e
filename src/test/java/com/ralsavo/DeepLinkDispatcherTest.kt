/*
 * Tests how DeepLinkDispatcher routes app links. Before sign-in a link is stored and the login
 * screen opens, and once a user is saved a web link opens WebActivity instead. That activity's
 * WebView carries a JS bridge, which the tests call by reflection, and the local backend rule
 * serves the page's requests. setUp gives AppContext and ConfigManager the Robolectric application
 * before each test, and tearDown clears the account and any stored link, so each test starts
 * signed out with nothing pending.
 */
package com.ralsavo

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.config.ConfigManager
import com.ralsavo.component.deeplink.DeepLinkUtils
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.login.LoginActivity
import com.ralsavo.ui.web.WebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the settings set up here stay in statics that SettingRepoTest sets up its own way
@Config(instrumentedPackages = ["com.ralsavo.component.config", "com.bigo.common.settings"])
class DeepLinkDispatcherTest {
    /**
     * Gives the tests a backend whose flower counts are read back, and an await that blocks until
     * a condition holds.
     */
    @get:Rule
    val local = LocalAppBackend()
    private val page = "https://primary-host.example/event"

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // as ConfigUnit does at start (no settings URL: nothing fetched)
        ConfigManager.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        AccountManager2.clear()
        DeepLinkUtils.takeDeepLink()
    }

    /**
     * The target url is encoded into the link parameter, so its own slashes and query stay inside
     * that one parameter.
     */
    private fun webLink(url: String) = Uri.parse("ralsavo://web?link=" + Uri.encode(url))

    @Test
    fun beforeSignInTheLinkIsStoredAndLoginOpens() {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(DeepLinkDispatcher.dispatch(from, webLink(page)))
        assertEquals(LoginActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
        // What is stored is the whole app link, not the inner web url.
        assertEquals(webLink(page).toString(), DeepLinkUtils.takeDeepLink())
    }

    /** Signed in as Lina (1001), the web link [page] dispatched: the web page it opens. */
    private fun openWebPage(): WebActivity {
        // Saving a user with a uid and a token is what turns the dispatch below from the login
        // path to the web page.
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(DeepLinkDispatcher.dispatch(from, webLink(page)))
        // When signed in, nothing is stored for later.
        assertNull(DeepLinkUtils.takeDeepLink())
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The intent the dispatcher started is handed to a real WebActivity, so its WebView and
        // bridge get built.
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }

    /** The page calls [method] of its JS bridge with [args]; the bridge's immediate answer. */
    private fun callBridge(webView: WebView, method: String, args: String): String {
        // The bridge is registered on the WebView under the name _dsbridge, and
        // getJavascriptInterface hands it back untyped, so its call method is reached by
        // reflection.
        val bridge = shadowOf(webView).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        return call.invoke(bridge, method, args) as String
    }

    @Test
    fun signedInAWebLinkOpensThePageWithItsJsBridge_andItsOwnLinksDispatchAgain() {
        val web = openWebPage()
        val webView = web.findViewById<WebView>(R.id.webView)
        // The page loads with lang=en appended to the link's url.
        assertEquals("$page?lang=en", shadowOf(webView).lastLoadedUrl)

        // the page's link back into the app
        val next = webLink("https://primary-host.example/next").toString()
        // Returning true means the WebView does not load the app link itself; the dispatcher
        // starts another WebActivity instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next))
        assertEquals(WebActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)

        // the page is a token host: its JS bridge answers and can close the screen
        val info = JSONObject(callBridge(webView, "getFullScreenInfo", "{\"data\":{}}"))
        // The answer is a JSON envelope with code 0, and its data field is itself a JSON string
        // carrying errorCode 0.
        assertEquals(0, info.getInt("code"))
        assertEquals(0, JSONObject(info.getString("data")).getInt("errorCode"))
        callBridge(webView, "closeWindow", "{\"data\":{}}")
        // The main looper runs before the check, so a close that closeWindow queued there has
        // taken place.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aFlowerLinkWithoutTitleOrTextPassesThemEmpty() {
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The flower link carries to_uid and from_uid but no title or text parameter.
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse("ralsavo://flower?to_uid=1001&from_uid=7")))
        val intent: Intent = shadowOf(from).nextStartedActivity
        // Missing parameters arrive as empty strings, not as absent extras.
        assertEquals("", intent.getStringExtra("title"))
        assertEquals("", intent.getStringExtra("flower_str"))
    }

    @Test
    fun thePagesSendFlowerCountsTheFlowerAndAnswersThePage() {
        val webView = openWebPage().findViewById<WebView>(R.id.webView)
        // The request is the action name plus its data, duet 502 and source 1; the _dscbstub value
        // names the callback that the answer goes to.
        val flower = JSONObject().put("action", "send_flower").put("action_data", JSONObject().put("duet_id", "502").put("source", 1))
        callBridge(webView, "sendRequest", JSONObject().put("data", flower).put("_dscbstub", "cb1").toString())
        // The answer comes asynchronously, so the test waits until the script last run in the
        // WebView mentions cb1.
        local.await { shadowOf(webView).lastEvaluatedJavascript?.contains("cb1") == true }
        // the page's callback gets the send's outcome; the backend and the app's shared counts have the flower
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.contains("\\\"result\\\":true"))
        // After this one send the backend's count for duet 502 is 13, a number that depends on
        // what the local backend holds at the start.
        assertEquals(13L, local.backend.flowers[502L])
        // The app's shared live counts hold 1 for duet 502 after this send, apart from the
        // backend's total.
        assertEquals(1, ShareDataBridge.getFlowerCountsLive().value!![502L])
    }
}
