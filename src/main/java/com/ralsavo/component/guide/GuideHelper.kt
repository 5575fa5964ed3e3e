/*
 * Builds follow guides that highlight a target view with an 8 dp rounded corner and a
 * FollowGuideView for the given direction, and checks whether a guide should show or is already on
 * screen. The two builder methods set up the guide the same way and differ only in listener class.
 * Each listener writes lastFollowGuideShowTs on show, and shouldShowGuide reads that value back.
 */
package com.ralsavo.component.guide

import android.app.Activity
import android.view.View
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.ralsavo.R
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.component.storage.sp.UserPrefs
import com.ralsavo.ui.guide.FollowGuideView
import sg.bigo.common.DisplayUtils

object GuideHelper {
    /**
     * 调试开关未开启且已记录过展示时间时返回 true。
     */
    @JvmStatic
    fun shouldShowGuide(): Boolean {
        // The flag is compared with != true, so a null value counts as off. With the flag off, a
        // stored time of 0 gives false and any positive time gives true. With the flag on, the
        // result is false whatever the time.
        return DevPrefs.debugForceShowFollowGuide.value != true &&
            UserPrefs.lastFollowGuideShowTs > 0L
    }

    /** 创建带展示时间戳回写的引导。 */
    @JvmStatic
    fun createTimedGuide(
        targetView: View,
        direction: Int,
        delegate: GuideBuilder.OnVisibilityChangedListener?
    ): Guide {
        val builder = GuideBuilder()
        builder
            .setTargetView(targetView)
            .setAutoDismiss()
            .setHighTargetCorner(DisplayUtils.dpToPx(8f))
            .setHighlightTarget()
        val component = FollowGuideView(direction)
        builder.addComponent(component)
        // Wrapping the delegate means the timestamp is written on every show, even when delegate
        // is null.
        builder.setOnVisibilityChangedListener(TimestampGuideListener(delegate))
        return builder.createGuide()
    }

    /** 创建引导，展示时同样回写时间戳。 */
    @JvmStatic
    fun createGuide(
        targetView: View,
        direction: Int,
        delegate: GuideBuilder.OnVisibilityChangedListener?
    ): Guide {
        val builder = GuideBuilder()
        builder
            .setTargetView(targetView)
            .setAutoDismiss()
            .setHighTargetCorner(DisplayUtils.dpToPx(8f))
            .setHighlightTarget()
        val component = FollowGuideView(direction)
        builder.addComponent(component)
        builder.setOnVisibilityChangedListener(ForwardingGuideListener(delegate))
        return builder.createGuide()
    }

    /** 当前是否已有关注引导在展示。 */
    @JvmStatic
    fun isGuideShown(activity: Activity?): Boolean {
        // Each step is null-safe, so a null activity or window gives false. A guide is detected
        // only when a view with id guide_con is in the decor tree.
        val decorView = activity?.window?.decorView
        val existing = decorView?.findViewById<View>(R.id.guide_con)
        return existing != null
    }
}
