package com.ralsavo

import android.app.Application
import android.content.ComponentName
import android.os.Binder
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import com.ralsavo.component.lifecycle.AppLifecycleManager
import org.junit.Assert.assertFalse
import sg.bigo.web.WebViewSDK
import org.robolectric.annotation.Config
import com.appsflyer.AppsFlyerProperties
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.process.KService
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.ChannelUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import sg.bigo.common.AppContext
import sg.bigo.sdk.antisdk.AntiApi
import sg.bigo.mobile.android.srouter.api.SRouter
import java.util.concurrent.TimeUnit
import com.ralsavo.component.env.AppEnv
import org.junit.After
import org.junit.BeforeClass
import sg.bigo.apm.APM
import sg.bigo.sdk.exchangekey.SignUtil
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the start's process-wide state (activity counts, SDK singletons) is not shared with other tests
@Config(application = MainApplication::class, instrumentedPackages = ["com.ralsavo.component.lifecycle"])
class MainApplicationTest {
    companion object {
        private var jvmCrashHandler: Thread.UncaughtExceptionHandler? = null

        @BeforeClass
        @JvmStatic
        fun keepCrashHandler() {
            jvmCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        }
    }

    /** The start's APM and crash handlers are process-wide: gone again for the next start and the other tests. */
    @After
    fun forgetStart() {
        APM.setInstance(null)
        Thread.setDefaultUncaughtExceptionHandler(jvmCrashHandler)
    }

    @Test
    fun theManifestsApplicationRunsEveryUnitThenMainActivityRoutesToLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        // the application the manifest declares
        assertEquals(MainApplication::class.java.name, app.applicationInfo.className)
        assertEquals(app, AppContext.getContext())

        // the units MainApplication built (UnitManager keeps them private)
        val delegate = MainApplication::class.java.getDeclaredField("_appContainer\$delegate")
            .apply { isAccessible = true }.get(app) as Lazy<*>
        val units = UnitManager::class.java.getDeclaredField("units")
            .apply { isAccessible = true }.get(delegate.value) as List<*>
        assertTrue(units.isNotEmpty())
        // started by process type, then by priority, both descending
        val order = units.map { (it as AppUnit).getProcessType() * 10 + it.getPriority() }
        assertEquals(order.sortedDescending(), order)
        ShadowLooper.idleMainLooper()
        for (unit in units) {
            // a unit's latch opens once its initialize() has run (the background batch may still be going)
            (unit as AppUnit).initLatch.await(5, TimeUnit.SECONDS)
            assertEquals(unit.javaClass.simpleName, 0L, unit.initLatch.count)
            println("start: ${unit.javaClass.simpleName} (process type ${unit.getProcessType()}) initialized")
        }

        // PerformanceMonitorUnit: the APM runs
        assertTrue(APM.isInitialized())
        // ExchangeKeyUnit: the key exchange SDK loads its libraries and signs
        assertEquals(MessageDigest.getInstance("SHA-256").digest("req".toByteArray()).toList(), SignUtil.sign3("req".toByteArray()).toList())
        // BackgroundTaskUnit: the device ids are made in the background
        for (i in 0 until 250) if (AppEnv.deviceIdDefault.isBlank()) Thread.sleep(20)
        assertTrue(AppEnv.deviceIdDefault.isNotBlank() && app.getSharedPreferences("hiido_hdid", 0).contains("hdid"))

        // the web view unit's switches; the lifecycle units: an activity on screen puts the app in the
        // foreground, leaving it puts it back
        assertTrue(WebViewSDK.INSTANC.isEnableReplace)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(AppLifecycleManager.isInForeground)
        activity.pause().stop()
        assertFalse(AppLifecycleManager.isInForeground)

        launchMainActivity(app)
        assertEquals(screenOf("/login/login_page"), openedScreen(app))
    }

    @Test
    fun theStartSetsUpAttributionAndTheAntiSdk() {
        // AppsFlyerUnit: the stats SDK read the channel (this APK carries none, so the official one), AppsFlyer took the key
        assertEquals("official", ChannelUtils.getChannel())
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY))
        // AntiSdkUnit, in the background batch
        for (i in 0 until 50) if (AntiApi.getInstance() == null) Thread.sleep(100)
        assertNotNull(AntiApi.getInstance())
    }

    @Test
    fun aSignedInAccountIsRoutedHome() {
        val app = RuntimeEnvironment.getApplication()
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })

        launchMainActivity(app)
        assertEquals(screenOf("/feat/home"), openedScreen(app))
    }

    /** Opens the manifest's launcher activity as the launcher does, prints what it shows, and lets the redirect run. */
    private fun launchMainActivity(app: Application) {
        // BaseActivity binds KService. Until the start binds it, a bare binder answers for the long-link process: its
        // ProcessBinder can't share this one process with the app's push client (PushIpcManager takes one side only)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KService::class.java), Binder())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val main = controller.get()
        val root = main.findViewById<FrameLayout>(R.id.rootLayout)
        println("start: MainActivity shows activity_main: ${root.javaClass.simpleName} rootLayout, ${root.childCount} child views")
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(main.isFinishing)
        println("start: after 500 ms MainActivityRedirect (signed in: ${AccountManager2.isLogin()}) opened: ${openedScreen(app)}")
        // it finished: gone from the screen, so the next start begins in the background
        controller.pause().stop().destroy()
    }

    /** The screen the redirect opened, or the router's line that the route has no target yet. */
    private fun openedScreen(app: Application): String =
        shadowOf(app).peekNextStartedActivity()?.component?.className
            ?: ShadowLog.getLogsForTag("SRouter").last().msg

    private fun screenOf(route: String): String =
        SRouter.getInstance().findClass(route)?.name ?: "route $route has no target class, nothing opened"
}
