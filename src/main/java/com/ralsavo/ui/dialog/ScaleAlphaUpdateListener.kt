/*
 * Animator listener that copies each float animated value into the content's scale X, scale Y and
 * alpha.
 */
package com.ralsavo.ui.dialog

import android.animation.ValueAnimator

/*
 * 按动画值同步缩放和透明度。
 */
internal class ScaleAlphaUpdateListener(private val dialog: AnimFlowerDialog) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast requires an animator that produces floats.
        val value = animation.animatedValue as Float
        dialog.binding?.run {
            content.scaleX = value
            content.scaleY = value
            content.alpha = value
        }
    }
}
