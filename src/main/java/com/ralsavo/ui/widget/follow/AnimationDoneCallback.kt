package com.ralsavo.ui.widget.follow

import com.opensource.svgaplayer.y_2

/**
 * Reports the button's status at the time z fires, which may differ from the status when the
 * animation started.
 */
class AnimationDoneCallback(private val button: FollowButton) : y_2 {
    override fun z() {
        val listener = button.onAnimationDoneListener
        if (listener != null) {
            listener.invoke(button.status)
        }
    }
}
