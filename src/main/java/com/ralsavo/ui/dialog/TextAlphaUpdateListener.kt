/*
 * Copies each animated value onto the alpha of the description, head tip, title and sub-icon
 * views, so all four fade together.
 */
package com.ralsavo.ui.dialog

import android.animation.ValueAnimator

internal class TextAlphaUpdateListener(private val dialog: AnimFlowerDialog) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs a Float animator, such as one from ofFloat; any other value type throws.
        val alpha = animation.animatedValue as Float
        dialog.binding?.apply {
            tvDesc.alpha = alpha
            tvHeadTip.alpha = alpha
            tvTitle.alpha = alpha
            ivSubIcon.alpha = alpha
        }
    }
}
