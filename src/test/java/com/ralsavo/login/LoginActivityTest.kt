/*
 * Drives LoginActivity through a full sign-on against two local servers: the login front and
 * FakeLinkd's long-link socket. setUp first wires the app the way its start units would. Each test
 * starts the sign-on from the auth button and lets `imo` answer it. It then polls with await,
 * which keeps idling the main looper, until the account, the long-link sessions, a dialog or a
 * toast reach the expected state. The tests cover a kick from the server leading back to login, a
 * refused token leaving the screen open, and a link dispatched before sign-in opening once signed
 * in.
 */
package com.ralsavo.login

import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.imo.android.imoim.sso.ImoSsoApp
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.config.ConfigManager
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.push.PushSdkInitializer
import com.ralsavo.process.KGlobals
import com.ralsavo.process.LinkdProcess
import com.ralsavo.ui.web.WebActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sg.bigo.bigowebsocket.linkdwrapper.FakeLinkd
import sg.bigo.common.AppContext
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.LoginFront
import sg.bigo.httplogin.proto.ClientInfo
import sg.bigo.sdk.exchangekey.SdkConfig

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the account, the process glue and the websocket SDK keep their state in statics
@Config(instrumentedPackages = ["sg.bigo.bigowebsocket", "com.ralsavo.component.account", "com.ralsavo.process"])
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val imo = ImoSsoApp()
    private val front = LoginFront(imo)
    private val linkd = FakeLinkd()

    @Before
    fun setUp() {
        // AppContext and SdkConfig are set before the preferences and managers below, which read
        // the app context while they initialise.
        AppContext.init(app)
        SdkConfig.configure({ }, 1, 1)
        // env 3: the debug settings point the app at the stand-ins
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_api_env", "3")
            .putString("debug_login_front_url", front.url).putString("debug_ws_url", linkd.url).commit()
        // as ConfigUnit does at start (no settings URL: nothing fetched)
        ConfigManager.init(app)
        // as PushUnit, then MainApplication (KGlobals.init binds KService), do at start; the long-link process makes
        // the binder KService hands out
        PushSdkInitializer.initPushSdk(app, false)
        // The binder must exist before the bind that KGlobals.init started is answered. Idling the
        // main looper afterwards lets that bind complete before any test runs.
        KGlobals.init(app)
        LinkdProcess.start(app)
        shadowOf(Looper.getMainLooper()).idle()
        // as LoginUnit does at start
        HttpLoginConfig.init(AppEnv.configVersion, OkHttpClient(), AppEnv.getLoginUrl(), true) {
            // Every login request from this setup identifies the same device and client.
            ClientInfo("dev-1", 1, 300, 0, "SG", 0L)
        }
        // Installs the sign-on app on the application, so the auth button's sign-on has something
        // to answer it.
        imo.install(app)
    }

    @After
    fun tearDown() {
        // The account and both servers are reset after each test, so no session or saved login
        // reaches the next one.
        AccountManager2.clear()
        front.server.shutdown()
        linkd.server.shutdown()
    }

    /** The login screen with the IMO sign-on started from its button. */
    private fun signOnStarted() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.authView).performClick()
    }

    /**
     * Polls for up to five seconds, measured with nanoTime. Between checks it idles the main
     * looper, so posted callbacks run, and sleeps 5 ms, so the server threads can respond. When
     * time runs out it fails with the waited-for description.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun imoSignInSavesTheAccountAndLogsTheLongLinkIn_aKickLeadsBackToLogin() {
        // as LifecycleUnit does at start
        AppLifecycleManager.init(app)
        // The long-link server must accept a connection before sign-in, because a successful login
        // goes on to log the long link in.
        linkd.accept()
        val activity = signOnStarted()
        imo.answer(activity)

        await("signed in") { activity.isFinishing }
        assertTrue(AccountManager2.isLogin())
        assertEquals(front.uidOf(imo.account), AccountManager2.getUid())
        assertEquals(imo.account, AccountManager2.getOpenId())
        val token = AccountManager2.getUserData().getToken().getToken()
        // The long link counts as logged in once the token saved with the account shows up among
        // the server's sessions.
        await("long link logged in") { token in linkd.sessions.values }

        // A separate foreground activity gives the kick-off dialog a host, and later records the
        // LoginActivity start that confirming the dialog causes.
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // the server kicks this session for good (34969, code 2)
        linkd.send(linkd.socket, 34969, linkd.body(10).putLong(0L).putShort(2))
        await("kick-off dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.sing_kickoff_content), dialog.findViewById<TextView>(com.ralsavo.R.id.contentTv).text.toString())
        assertFalse(AccountManager2.isLogin())
        // After the kick the client is expected to drop its session, so the server ends with no
        // sessions.
        await("long link logged out") { linkd.sessions.isEmpty() }
        dialog.findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedSignInShowsTheFailureToastAndStaysOnTheLoginScreen() {
        val activity = signOnStarted()
        // The front refuses this token, so the login fails without saving an account.
        imo.answer(activity, token = "never-granted")

        await("failure toast") { ShadowToast.getLatestToast() != null }
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text
        assertEquals(activity.getString(R.string.sing_login_fail), text.toString())
        assertFalse(activity.isFinishing)
        assertFalse(AccountManager2.isLogin())
        // The auth button is enabled again after the failure, so the user can retry.
        assertTrue(activity.findViewById<View>(R.id.authView).isEnabled)
    }

    @Test
    fun aLinkFromBeforeSignInOpensOnceSignedIn() {
        linkd.accept()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Before sign-in the dispatcher accepts the web link but starts LoginActivity instead of
        // the page, keeping the link for later.
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse("ralsavo://web?link=https%3A%2F%2Fpage.example%2Fevent")))
        assertEquals(LoginActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)

        val activity = signOnStarted()
        imo.answer(activity)

        await("signed in") { activity.isFinishing }
        // Reads the activities the login screen started until it finds WebActivity. If the queue
        // runs out first, nextStartedActivity returns null, which ends the sequence, and first
        // throws.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == WebActivity::class.java.name }
        assertEquals("https://page.example/event", opened.getStringExtra("extra_url"))
    }
}
