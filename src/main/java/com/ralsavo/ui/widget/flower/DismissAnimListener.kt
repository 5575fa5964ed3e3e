/*
 * Completion handler for the scale-and-fade set built in animateVisibility; petal carries the
 * visible argument and decides which branch runs on end.
 */
package com.ralsavo.ui.widget.flower

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/**
 * 显示动画结束后计划隐藏；隐藏动画结束后重置计数并通知消失
 */
internal class DismissAnimListener(
    private val view: SendFlowerView,
    private val petal: Boolean,
    private val alphaAnimator: ObjectAnimator,
    private val scaleXAnimator: ObjectAnimator,
    private val scaleYAnimator: ObjectAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (petal) {
            SendFlowerView.scheduleHide(view)
        } else {
            SendFlowerView.resetCombo(view)
            // GONE removes the faded-out root from layout before the listener learns of the
            // dismissal.
            view.binding.flowerRoot.visibility = View.GONE
            view.dismissListener?.onDismiss()
        }
    }
}
