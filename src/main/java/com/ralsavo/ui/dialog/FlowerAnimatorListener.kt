/*
 * Makes the dialog's background and icon views visible when the animator starts; if the binding is
 * null nothing changes, and the repeat, end and cancel callbacks do nothing.
 */
package com.ralsavo.ui.dialog

import android.animation.Animator
import android.view.View

/**
 * Shows the background and icon once the animation starts.
 */
class FlowerAnimatorListener(private val dialog: AnimFlowerDialog) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        dialog.binding?.apply {
            ivBackground.visibility = View.VISIBLE
            ivIcon.visibility = View.VISIBLE
        }
    }
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
}
