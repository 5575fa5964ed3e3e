package com.ralsavo.ui.widget.follow

import com.opensource.svgaplayer.b
import com.opensource.svgaplayer.k
import com.opensource.svgaplayer.v
import com.opensource.svgaplayer.w

/**
 * Used for status 2 after status 5. It replaces the icon with the parsed animation.
 */
class FollowFriendSvgaCallback(private val button: FollowButton) : b.x {
    override fun z(videoItem: k) {
        // Each parsed item gets a new v instance, so no state is shared between playbacks.
        val dynamicEntity = v()
        val drawable = w(videoItem, dynamicEntity)
        button.binding.singIvIconCenter.setImageDrawable(drawable)
        button.binding.singIvIconCenter.y()
    }

    // Parse failures are ignored.
    override fun z() {
    }
}
