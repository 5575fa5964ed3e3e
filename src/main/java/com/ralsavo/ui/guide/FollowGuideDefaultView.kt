package com.ralsavo.ui.guide

import sg.bigo.common.e

/**
 * Overrides only the three values; the inflated layout stays the base one because that method is
 * final.
 */
class FollowGuideDefaultView : FollowGuideView() {
    override fun z(): Int {
        return 1
    }

    override fun x(): Int {
        return 0
    }

    override fun y(): Int {
        return e.z(30f)
    }

}
