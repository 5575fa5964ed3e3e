/*
 * Replaces the base guide's placement with anchor 1, zero x offset and a y offset of 30 dp in
 * pixels.
 */
package com.ralsavo.ui.guide

import sg.bigo.common.DisplayUtils

class FollowGuideDefaultView : FollowGuideView() {
    override fun getAnchor(): Int {
        return 1
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return DisplayUtils.dpToPx(30f)
    }

}
