/*
 * Animator listener for the button's fade-out. It disables the button while the alpha animation
 * runs. When the animation ends, it re-enables the button, sets it to GONE and restores alpha to
 * 1, so the button is opaque when shown again.
 */
package com.ralsavo.ui.widget.follow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FadeOutAnimatorListener(private val button: FollowButton) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        super.onAnimationStart(animator)
        button.isEnabled = false
    }

    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        button.isEnabled = true
        button.visibility = View.GONE
        button.alpha = 1.0f
    }
}
