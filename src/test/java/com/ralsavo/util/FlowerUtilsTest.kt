/*
 * Checks FlowerUtils.playFlowerAnimation: given a view, it loads the flower SVGA asset, shows and
 * starts it, and sets FLAG_NOT_TOUCHABLE on the activity window while it plays. When the animation
 * ends the view is hidden again and the flag is cleared. With a null view the window flag is never
 * set.
 */
package com.ralsavo.util

import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FlowerUtilsTest {

    @Test
    fun theFlowerAnimationPlaysFromItsAssetThenHidesTheViewAndGivesTouchesBack() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Starts gone so the test can see the call make it visible.
        val view = SVGAImageView(activity).apply { visibility = View.GONE }
        activity.setContentView(view)
        // Reads the window flag fresh on every call, so each check sees the current state.
        val touchesOff = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0 }

        FlowerUtils.playFlowerAnimation(view, activity)

        // add_svga_flower.svga: 30 frames at 30 a second, 300 x 300
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(300, (view.drawable as SVGADrawable).intrinsicWidth)
        assertTrue(view.isAnimating)
        assertTrue(touchesOff())
        // 1000 ms of looper time covers the one-second animation, 30 frames at 30 a second, and
        // its end handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.GONE, view.visibility)
        assertTrue(!touchesOff())

        // with no view to play in, touches are not taken away
        FlowerUtils.playFlowerAnimation(null, activity)
        assertTrue(!touchesOff())
    }
}
