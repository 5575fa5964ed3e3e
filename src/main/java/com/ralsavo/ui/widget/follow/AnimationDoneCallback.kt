package com.ralsavo.ui.widget.follow

import com.opensource.svgaplayer.SVGACallback

/**
 * Reports the button's status at the time the animation finishes, which may differ from the status when the
 * animation started.
 */
class AnimationDoneCallback(private val button: FollowButton) : SVGACallback {
    override fun onFinished() {
        val listener = button.onAnimationDoneListener
        if (listener != null) {
            listener.invoke(button.status)
        }
    }
}
