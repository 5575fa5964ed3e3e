/*
 * Writes the current time in UserPrefs.lastFollowGuideShowTs on each guide show, then passes show
 * and dismiss events to the optional delegate.
 */
package com.ralsavo.component.guide

import com.binioter.guideview.GuideBuilder
import com.ralsavo.component.storage.sp.UserPrefs

class TimestampGuideListener(private val delegate: GuideBuilder.OnVisibilityChangedListener?) : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {
        UserPrefs.lastFollowGuideShowTs = System.currentTimeMillis()
        delegate?.onShown()
    }

    override fun onDismiss() {
        delegate?.onDismiss()
    }
}
