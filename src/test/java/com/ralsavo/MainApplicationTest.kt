package com.ralsavo

import android.app.Activity
import com.ralsavo.component.lifecycle.AppLifecycleManager
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import sg.bigo.web.WebViewSDK
import org.robolectric.annotation.Config
import com.ralsavo.unit.AppUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sg.bigo.common.AppContext
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainApplicationTest {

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
        // the web view unit's switches; the lifecycle units: an activity on screen puts the app in the
        // foreground, leaving it puts it back
        assertTrue(WebViewSDK.INSTANC.isEnableReplace)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(AppLifecycleManager.isInForeground)
        activity.pause().stop()
        assertFalse(AppLifecycleManager.isInForeground)
    }
}
