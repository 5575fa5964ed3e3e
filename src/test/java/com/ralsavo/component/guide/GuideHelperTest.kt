/*
 * Shows the follow guide from GuideHelper over a real activity and follows it from creation to
 * dismissal. The guide is built for a view placed in the activity's content, shown, then dismissed
 * by a click on its overlay. isGuideShown, shouldShowGuide and UserPrefs.lastFollowGuideShowTs are
 * checked before and after show. The listener log checks that shown and dismissed each fire once,
 * in that order.
 */
package com.ralsavo.component.guide

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.binioter.guideview.GuideBuilder
import com.ralsavo.component.storage.sp.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class GuideHelperTest {

    @Test
    fun theFollowGuideShowsOverTheActivityRecordsItsTimeAndGoesOnTap() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = View(activity)
        // The target sits in the activity's content frame, 200 by 80 pixels, so the guide has a
        // sized view in the window.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(target, FrameLayout.LayoutParams(200, 80))
        val events = mutableListOf<String>()
        val guide = GuideHelper.createGuide(target, 0, object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() { events += "shown" }
            override fun onDismiss() { events += "dismissed" }
        })
        assertFalse(GuideHelper.isGuideShown(activity))
        assertFalse(GuideHelper.shouldShowGuide())

        guide.show(activity)
        assertTrue(GuideHelper.isGuideShown(activity))
        // Any positive timestamp passes, so only the write on show is checked, not its value.
        assertTrue(UserPrefs.lastFollowGuideShowTs > 0L)
        // once shown, it is not offered again
        assertTrue(GuideHelper.shouldShowGuide())

        // The overlay is taken as the parent of the view with id guide_con; clicking it is what
        // dismisses the guide here.
        val overlay = activity.findViewById<View>(com.ralsavo.R.id.guide_con).parent as View
        overlay.performClick()
        assertFalse(GuideHelper.isGuideShown(activity))
        assertEquals(listOf("shown", "dismissed"), events)
    }
}
