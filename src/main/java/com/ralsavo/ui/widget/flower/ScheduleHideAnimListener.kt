/*
 * When the count pulse ends, restarts the one-second hide timer, so each new combo postpones the
 * exit.
 */
package com.ralsavo.ui.widget.flower

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ScheduleHideAnimListener(private val view: SendFlowerView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        SendFlowerView.scheduleHide(this.view)
    }
}
