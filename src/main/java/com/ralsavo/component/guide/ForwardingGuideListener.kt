package com.ralsavo.component.guide

import com.binioter.guideview.GuideBuilder
import com.ralsavo.component.storage.sp.UserPrefs

class ForwardingGuideListener(private val delegate: GuideBuilder.y?) : GuideBuilder.y {
    /**
     * Writes lastFollowGuideShowTs before forwarding, so the time is recorded even when delegate
     * is null.
     */
    override fun z() {
        UserPrefs.lastFollowGuideShowTs = System.currentTimeMillis()
        delegate?.z()
    }

    override fun y() {
        delegate?.y()
    }
}
