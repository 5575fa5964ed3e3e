/*
 * Drives flower sending end to end against a local HTTP backend: FlowerManager sends a flower,
 * SendFlowerPopup shows the combo, and a second send with the balance used up is refused locally
 * with a toast. The dispatcher answers by path, so the order of FlowerManager's requests does not
 * matter. Settings are initialised before the activity and FlowerManager are used, and the flower
 * record is reset so counts from earlier state start from zero.
 */
package com.ralsavo.ui.widget.flower

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.opensource.svgaplayer.SVGADrawable
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.component.http.LocalBackend
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// its own sandbox: the settings objects behind SettingRepo keep the storage of the first Application they were given
@Config(instrumentedPackages = ["com.ralsavo.ui.widget.flower"])
@RunWith(RobolectricTestRunner::class)
class SendFlowerPopupTest {
    /**
     * Starts the local MockWebServer that backend.server exposes and that the app's HTTP calls
     * reach.
     */
    @get:Rule
    val backend = LocalBackend()

    @Test
    fun aSentFlowerShowsTheComboAndWithNoFlowersLeftTheAppSaysSo() = runBlocking {
        SettingsManager.init(SettingsConfig.Builder().context(RuntimeEnvironment.getApplication()).build())
        backend.server.setDispatcher(object : Dispatcher() {
            // Any path not listed gets a reply with zero remaining flowers, which the refusal
            // later in the test relies on.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl.encodedPath()) {
                "/ksing/gift/get-user-own-flowers" -> """{"res_code":0,"data":{"flowers_num":1}}"""
                "/ksing/gift/get-user-pending-tasks" -> """{"res_code":0,"data":{"tasks":[]}}"""
                else -> """{"res_code":0,"data":{"remaining_flowers":0}}"""
            })
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Clears the counts FlowerManager keeps, so the combo starts at x1.
        FlowerManager.flowerRecord.reset()

        // sent: the popup's combo shows x1 with the petal effect
        assertTrue(FlowerManager.sendFlowerToDuet(9L, 1, 1))
        val popup = SendFlowerPopup(activity)
        // Anchored to the decor view, which is always present once the activity is set up.
        popup.showAtAnchor(activity.window.decorView)
        val combo = (popup.contentView as SendFlowerView).binding
        assertTrue(popup.isShowing)
        assertEquals(View.VISIBLE, combo.flowerRoot.visibility)
        assertEquals("x1", combo.countTv.text.toString())
        assertTrue(combo.comboAnimEffect.drawable is SVGADrawable)
        assertTrue(combo.comboAnimEffect.isAnimating)
        // The combo count carries across a reset, so restarting the animation moves it from x1 to
        // x2.
        popup.resetAnimation()
        assertEquals("x2", combo.countTv.text.toString())

        // the last flower is gone: refused before any request, with the app's message
        val requests = backend.server.requestCount
        assertFalse(FlowerManager.sendFlowerToDuet(9L, 1, 1))
        // The toast is shown through the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(requests, backend.server.requestCount)
        assertEquals("You have no flowers left",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
