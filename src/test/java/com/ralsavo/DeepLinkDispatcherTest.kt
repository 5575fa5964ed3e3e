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
import com.ralsavo.login.LoginActivity
import com.ralsavo.ui.web.WebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

    private fun webLink(url: String) = Uri.parse("ralsavo://web?link=" + Uri.encode(url))

    @Test
    fun beforeSignInTheLinkIsStoredAndLoginOpens() {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(DeepLinkDispatcher.dispatch(from, webLink(page)))
        assertEquals(LoginActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
        assertEquals(webLink(page).toString(), DeepLinkUtils.takeDeepLink())
    }

    @Test
    fun signedInAWebLinkOpensThePageWithItsJsBridge_andItsOwnLinksDispatchAgain() {
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(DeepLinkDispatcher.dispatch(from, webLink(page)))
        assertNull(DeepLinkUtils.takeDeepLink())
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)

        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals("$page?lang=en", shadowOf(webView).lastLoadedUrl)

        // the page's link back into the app
        val next = webLink("https://primary-host.example/next").toString()
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next))
        assertEquals(WebActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)

        // the page is a token host: its JS bridge answers and can close the screen
        val bridge = shadowOf(webView).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val info = JSONObject(call.invoke(bridge, "getFullScreenInfo", "{\"data\":{}}") as String)
        assertEquals(0, info.getInt("code"))
        assertEquals(0, JSONObject(info.getString("data")).getInt("errorCode"))
        call.invoke(bridge, "closeWindow", "{\"data\":{}}")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.isFinishing)
    }
}
