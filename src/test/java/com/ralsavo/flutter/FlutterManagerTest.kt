/*
 * Starts FlutterManager from a background thread, then calls Dart-side network methods on the
 * "kyiv" channel to check that they return AppEnv's values, and opens a page to check the intent
 * it starts. The thread is joined and the main looper idled before the engine is queried, so any
 * init posted to the main thread has run. TestBigoHttp is installed before the test and released
 * after it.
 */
package com.ralsavo.flutter

import android.content.Intent
import com.idlefish.flutterboost.FlutterBoost
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.TestBigoHttp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sg.bigo.common.AppContext
import sg.bigo.kyiv.call

@RunWith(RobolectricTestRunner::class)
class FlutterManagerTest {

    @After
    fun release() = TestBigoHttp.release()

    @Test
    fun initFromTheBackgroundStartsFlutterWithTheAppsRoutesAndNetworkModule() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestBigoHttp.install()
        // FlutterUnit runs in the start's background batch
        val start = Thread { FlutterManager.init(app) }
        start.start()
        start.join()
        ShadowLooper.idleMainLooper()

        val dart = FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide
        // The env type and base URL the network module reports must equal what AppEnv returns.
        assertEquals(AppEnv.getEnvType(), dart.call("kyiv", "network/currentAppEnv").value)
        assertEquals(AppEnv.getKsingUrl(), dart.call("kyiv", "network/currentBaseUrl").value)

        // pages open in FlutterBaseActivity, with the uri and the params a bundle can hold
        FlutterManager.openPage("flutter://page/profile", FlutterManager.toBundle(mapOf("uid" to 5L, 3 to "x")))
        val page: Intent = shadowOf(app).nextStartedActivity
        assertEquals(FlutterBaseActivity::class.java.name, page.component!!.className)
        assertEquals("flutter://page/profile", page.getStringExtra("uri"))
        assertEquals(setOf("uid"), page.getBundleExtra("params")!!.keySet())
    }
}
