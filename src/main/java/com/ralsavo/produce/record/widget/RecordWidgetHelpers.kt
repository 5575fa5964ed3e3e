/*
 * Small view helpers for the record screen: a three-step count-down shown in a TextView, a lambda
 * wrapped as a click listener, and an animator listener that hides a view when the animation ends.
 */
package com.ralsavo.produce.record.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

/** Shows 3, 2, 1 in [textView], one a tick of [interval] ms, before a take without music. */
internal class ShowTextCountDown(private val interval: Long, private val textView: TextView) {
    private var timer: CountDownTimer? = null

    fun start() {
        // A running count-down is cancelled first, so a second start restarts at 3 instead of two
        // timers writing to one view.
        timer?.cancel()
        textView.visibility = View.VISIBLE
        timer = object : CountDownTimer(3 * interval, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole intervals. With interval 1000, ticks at about 3000, 1995 and
                // 990 ms left show 3, 2 and 1.
                textView.text = ((millisUntilFinished + interval - 1) / interval).toString()
            }

            override fun onFinish() {
                textView.visibility = View.GONE
            }
        }.start()
    }

    fun pause() {
        timer?.cancel()
        timer = null
        textView.visibility = View.GONE
    }
}

internal class ClickListenerAdapter(private val click: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = click(v)
}

/** Hides [view] once its fade-out ends. */
internal class VisibilityHideListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
