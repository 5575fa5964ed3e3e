package com.ralsavo.ui.widget.follow

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Used for status 1 after status 5. It replaces the icon with the parsed animation.
 */
class FollowIFollowSvgaCallback(private val button: FollowButton) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        // Each parsed item gets a new SVGADynamicEntity, so no state is shared between playbacks.
        val dynamicEntity = SVGADynamicEntity()
        val drawable = SVGADrawable(videoItem, dynamicEntity)
        button.binding.iconCenter.setImageDrawable(drawable)
        button.binding.iconCenter.startAnimation()
    }

    // Parse failures are ignored.
    override fun onError() {
    }
}
