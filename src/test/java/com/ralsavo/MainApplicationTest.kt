package com.ralsavo

import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.appsflyer.AppsFlyerProperties
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.ChannelUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sg.bigo.common.AppContext
import sg.bigo.sdk.antisdk.AntiApi
import java.util.concurrent.TimeUnit
import com.ralsavo.component.env.AppEnv
import org.junit.After
import org.junit.BeforeClass
import sg.bigo.apm.APM
import sg.bigo.sdk.exchangekey.SignUtil
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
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
    fun theManifestsApplicationRunsEveryUnit() {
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
}
