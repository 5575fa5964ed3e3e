package com.ralsavo

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.appsflyer.AppsFlyerProperties
import com.imo.android.imoim.sso.ImoSsoApp
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.backend.AppBackend
import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.home.HomeActivity
import com.ralsavo.home.HomeFragment
import com.ralsavo.home.songtab.SongFragment
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.login.LoginActivity
import com.ralsavo.process.KGlobals
import com.ralsavo.process.LinkdProcess
import com.ralsavo.stat.StatServer
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.ChannelUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import sg.bigo.apm.APM
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor
import sg.bigo.bigowebsocket.linkdwrapper.FakeLinkd
import sg.bigo.common.AppContext
import sg.bigo.httplogin.LoginFront
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.antisdk.AntiApi
import sg.bigo.sdk.exchangekey.SignUtil
import sg.bigo.web.WebViewSDK
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The start, as Android runs it: the app the manifest names boots (its units), then the launcher activity, the login
 * screen it leads to, a sign-in through the IMO app, and the screen after it. The outside services are local stand-ins
 * on 127.0.0.1 that the app reaches through its own developer settings (env 3 and the debug URLs), written before the
 * app boots as a developer's earlier session would have left them.
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: the start's process-wide state (activity counts, SDK singletons) is not shared with other tests
@Config(application = MainApplication::class, instrumentedPackages = ["com.ralsavo.component.lifecycle"])
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainApplicationTest {
    private val imo = ImoSsoApp()
    private val front = LoginFront(imo)
    private val linkd = FakeLinkd()
    private val backend = AppBackend(front)
    private val served = CopyOnWriteArrayList<String>()
    private val statsReports = CopyOnWriteArrayList<ByteArray>()
    private val local = MockWebServer().apply {
        // the settings server (the host replacement that sends the CDN host to its stand-in), the client IP lookup, the
        // crash upload, the stats server (the app backend is [backend])
        setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = when (request.path.also { served += it }) {
                "/settings" -> MockResponse().setBody(JSONObject().put("token", "t1")
                    .put("settings", JSONObject().put("host_replace_config", backend.cdn.hostReplaceConfig)).toString())
                "/ip" -> MockResponse().setBody("10.0.0.7")
                "/stats" -> MockResponse().also { statsReports += request.body.readByteArray() }
                else -> MockResponse()
            }
        })
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        APM.setInstance(null)
        listOf(front.server, linkd.server, local).forEach { it.shutdown() }
        backend.stop()
    }

    /** The developer settings a developer's earlier session left: env 3 with the debug URLs of the stand-ins. */
    private fun writeDeveloperSettings() {
        val prefs = File(RuntimeEnvironment.getTempDirectory().create("com.ralsavo-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        fun xml(vararg entries: String) = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n${entries.joinToString("\n")}\n</map>\n"
        fun string(key: String, value: String) = "<string name=\"$key\">$value</string>"
        File(prefs, "com.ralsavo_preferences.xml").writeText(xml(string("key_api_env", "3"),
            string("debug_login_front_url", front.url), string("debug_ws_url", linkd.url),
            string("debug_settings_url", local.url("/settings").toString()),
            string("debug_crash_upload_url", local.url("/crash").toString()),
            string("debug_backend_base_url", backend.url), string("debug_web_token_url", front.webTokenUrl),
            string("debug_stats_url", local.url("/stats").toString())))
        // the client IP lookup URLs the settings handed out last time
        File(prefs, "ip_pref.xml").writeText(xml("<set name=\"ip_urls_cache\">\n<string>${local.url("/ip")}</string>\n</set>"))
    }

    @Test
    fun theAppStartsRunsItsUnitsShowsLoginAndSignsIn() {
        writeDeveloperSettings()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertEquals(MainApplication::class.java.name, app.applicationInfo.className)
        assertEquals(app, AppContext.getContext())
        assertEquals(3, AppEnv.getEnvType())

        // the units MainApplication built (UnitManager keeps them private)
        val delegate = MainApplication::class.java.getDeclaredField("_appContainer\$delegate")
            .apply { isAccessible = true }.get(app) as Lazy<*>
        val units = UnitManager::class.java.getDeclaredField("units")
            .apply { isAccessible = true }.get(delegate.value) as List<*>
        // started by process type, then by priority, both descending
        val order = units.map { (it as AppUnit).getProcessType() * 10 + it.getPriority() }
        assertEquals(order.sortedDescending(), order)
        // the long-link process (":service") starts too; MainApplication's bind of KService gets its binder
        LinkdProcess.start(app)
        ShadowLooper.idleMainLooper()
        for (unit in units) {
            // a unit's latch opens once its initialize() has run (the background batch may still be going)
            (unit as AppUnit).initLatch.await(5, TimeUnit.SECONDS)
            assertEquals(unit.javaClass.simpleName, 0L, unit.initLatch.count)
            println("start: ${unit.javaClass.simpleName} (process type ${unit.getProcessType()}) initialized")
        }
        assertTrue(KGlobals.isBound())
        println("start: KService bound, the long link's binder handed over")

        // PerformanceMonitorUnit: the APM runs with the monitors ApmSetup adds
        assertTrue(APM.isInitialized())
        assertNotNull(APM.requireInstance().findPlugin(UIBlockMonitor::class.java))
        assertNotNull(APM.requireInstance().findPlugin(MethodTracePlugin::class.java))
        // ExchangeKeyUnit: the key exchange SDK loads its libraries and signs
        assertEquals(MessageDigest.getInstance("SHA-256").digest("req".toByteArray()).toList(), SignUtil.sign3("req".toByteArray()).toList())
        // BackgroundTaskUnit: the device ids are made in the background
        for (i in 0 until 250) if (AppEnv.deviceIdDefault.isBlank()) Thread.sleep(20)
        assertTrue(AppEnv.deviceIdDefault.isNotBlank() && app.getSharedPreferences("hiido_hdid", 0).contains("hdid"))
        // AppsFlyerUnit: the stats SDK read the channel (this APK carries none, so the official one), AppsFlyer took the key
        assertEquals("official", ChannelUtils.getChannel())
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY))
        // AntiSdkUnit, in the background batch
        for (i in 0 until 50) if (AntiApi.getInstance() == null) Thread.sleep(100)
        assertNotNull(AntiApi.getInstance())
        // WebViewUnit's switches
        assertTrue(WebViewSDK.INSTANC.isEnableReplace)
        // ConfigUnit fetched the settings from the local settings server
        await("settings fetched") { "/settings" in served }
        println("start: settings fetched from ${local.url("/settings")}")

        // the launcher: MainActivity, then after 500 ms the login screen (nobody is signed in)
        val login = launchMainActivity(app)!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        imo.install(app)
        linkd.accept()
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        println("start: the login screen shows ${loginScreen.getString(com.ralsavo.login.R.string.sing_login_imo)}")
        loginScreen.findViewById<android.view.View>(com.ralsavo.login.R.id.authView).performClick()
        imo.answer(loginScreen)
        // the IMO app's screen has had its turn
        shadowOf(app).clearNextStartedActivities()
        await("signed in") { loginScreen.isFinishing }
        assertTrue(AccountManager2.isLogin())
        println("start: signed in through the IMO app: uid ${AccountManager2.getUid()}, openid ${AccountManager2.getOpenId()}")
        val token = AccountManager2.getUserData().getToken().getToken()
        await("long link logged in") { token in linkd.sessions.values }
        println("start: the long link logged in at ${linkd.url}; next screen: ${openedScreen(app)}")
        assertEquals(screenOf("/feat/home"), openedScreen(app))
        showHome(shadowOf(app).nextStartedActivity)
        // the stats SDK reports to the local stats server
        await("stats report") { statsReports.isNotEmpty() }
        println("start: the first stats report reached ${local.url("/stats")}: ${statsReports.first().size} bytes, events ${StatServer.eventsIn(statsReports.first()).map { it.eventId }}")

        // a web page of a token host (songapp.example: the settings' default whitelist) asks for the user's data: the login
        // front's web token for this session
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse("ralsavo://web?link=" + Uri.encode("https://songapp.example/event"))))
        val webView = Robolectric.buildActivity(WebActivity::class.java, shadowOf(from).nextStartedActivity).setup().get().findViewById<WebView>(R.id.webView)
        val bridge = shadowOf(webView).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "sendRequest", """{"data":{"action":"get_user_data"},"_dscbstub":"cb"}""")
        await("user data") { shadowOf(webView).lastEvaluatedJavascript != null }
        println("start: the web page's get_user_data answered: ${shadowOf(webView).lastEvaluatedJavascript}")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(front.webTokens[AccountManager2.getUid()]!!))

        // the next start of the launcher goes home for the signed-in account
        assertEquals(screenOf("/feat/home"), launchMainActivity(app)!!.component!!.className)
        // a launcher start closed before its 500 ms are up opens nothing
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().pause().stop().destroy()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /** Opens the manifest's launcher activity as the launcher does, prints what it shows, and lets the redirect run. */
    private fun launchMainActivity(app: Application): android.content.Intent? {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val main: Activity = controller.get()
        val root = main.findViewById<FrameLayout>(R.id.rootLayout)
        println("start: MainActivity shows activity_main: ${root.javaClass.simpleName} rootLayout, ${root.childCount} child views")
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(main.isFinishing)
        println("start: after 500 ms MainActivityRedirect (signed in: ${AccountManager2.isLogin()}) opened: ${openedScreen(app)}")
        controller.pause().stop().destroy()
        return shadowOf(app).nextStartedActivity
    }

    /** The screen last opened, or the router's line that the route has no target yet. */
    /** Opens home from the router's intent and prints its tabs and the first songs of the song tab, as the backend served them. */
    private fun showHome(intent: android.content.Intent) {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        val songTab = fragment.childFragmentManager.fragments.filterIsInstance<SongTabFragment>().single()
        await("song tabs") { songTab.tabAdapter != null }
        val tabs = songTab.tabAdapter!!.let { adapter -> (0 until adapter.count).map { adapter.songTabAt(it)!!.title() } }
        println("start: HomeActivity shows its tabs ${(0 until fragment.tabAdapter!!.count).map { fragment.tabAdapter!!.tabAt(it)!!.title }}; the song tab's tabs: $tabs")
        await("songs") { (songTab.tabAdapter!!.currentFragment() as? SongFragment)?.viewModel?.songLiveData()?.value != null }
        val songs = (songTab.tabAdapter!!.currentFragment() as SongFragment).viewModel.songLiveData().value!!.songs
        println("start: the first songs of \"${tabs.first()}\": ${songs.take(5).map { "${it.info.title} (${it.info.singerName})" }}")
        val picture = "https://cdn.example/dialog/fg.png"
        await("the received-flower dialog's pictures") {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) // the download queue's look
            DynamicResourceManager.getCachedFile(picture) != null
        }
        println("start: home downloaded the received-flower dialog's pictures ($picture from the CDN stand-in)")
        assertTrue(tabs.isNotEmpty() && songs.isNotEmpty())
    }

    private fun openedScreen(app: Application): String =
        shadowOf(app).peekNextStartedActivity()?.component?.className
            ?: ShadowLog.getLogsForTag("SRouter").last().msg

    private fun screenOf(route: String): String =
        SRouter.getInstance().findClass(route)?.name ?: "route $route has no target class, nothing opened"
}
