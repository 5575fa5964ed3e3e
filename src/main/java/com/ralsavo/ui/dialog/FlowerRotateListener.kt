/*
 * Applies each animation frame's value to the dialog's background image rotation. The animator
 * must produce Float values, and a null binding skips the frame.
 */
package com.ralsavo.ui.dialog

import android.animation.ValueAnimator

/**
 * 花圈背景的旋转动画监听
 */
internal class FlowerRotateListener(
    private val dialog: AnimFlowerDialog,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        dialog.binding?.ivBackground?.rotation = value
    }

}
