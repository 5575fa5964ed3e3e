package com.ralsavo.produce.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import com.ralsavo.util.TimeFormatter
import sg.bigo.common.AppContext

/** Sizes and times of the lyric view. */
object DisplayUtil {
    fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, AppContext.getContext().resources.displayMetrics)

    fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, AppContext.getContext().resources.displayMetrics)

    /** A line's start as mm:ss. */
    fun formatTime(millis: Int) = TimeFormatter.formatDuration(millis.toLong())

    /** Redraws [view] on its next frame, from any thread. */
    fun refresh(view: View) = view.postInvalidateOnAnimation()
}

/** Scrolls the lyric back to the line being sung (after a drag, or when the sung line changes). */
internal class ScrollToLineTask(private val view: LrcView) : Runnable {
    override fun run() {
        view.scrolling = false
        val animator = ValueAnimator.ofFloat(view.scrollOffset, view.getLineTop(view.currentLineIdx))
        animator.addUpdateListener(ScrollUpdateListener(view, false))
        animator.addListener(ScrollEndListener(view, false))
        animator.duration = 300
        animator.start()
    }
}

/** Step mode, within a group of lines: the sung line grows and the one before shrinks, without scrolling. */
internal class ScrollStepTask(private val view: LrcView) : Runnable {
    override fun run() {
        val animator = ValueAnimator.ofFloat(view.scrollOffset, view.scrollOffset)
        animator.addUpdateListener(ScrollUpdateListener(view, true))
        animator.duration = 300
        animator.start()
    }
}

/** Moves the lyric with a scroll animation; a [step] animation also carries the line size change. */
internal class ScrollUpdateListener(private val view: LrcView, private val step: Boolean) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.scrollOffset = animation.animatedValue as Float
        if (step) view.animationFraction = animation.animatedFraction
        DisplayUtil.refresh(view)
    }
}

internal class ScrollEndListener(private val view: LrcView, private val step: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.scrolling = false
        if (step) view.animationFraction = 1f
        DisplayUtil.refresh(view)
    }
}

/** The drag's time indicator goes once the finger has been off for a while. */
internal class HideIndicatorTask(private val view: LrcView) : Runnable {
    override fun run() {
        view.indicatorShowing = false
        DisplayUtil.refresh(view)
    }
}

/** A second after playback reached the resume point: the count-down dots start. */
internal class ResumeCheckTask(private val view: LrcView) : Runnable {
    override fun run() {
        view.resumeTimer?.takeUnless { it.isRunning() }?.start()
    }
}

/** The dots before singing resumes: one goes each second, the last ends the resume. */
internal class ResumeCountDownTimer(private val view: LrcView, millis: Long) : LrcView.CountDownTimer(millis) {
    override fun onTick() {
        view.countDownCount = (view.countDownCount - 1).coerceAtLeast(0)
        DisplayUtil.refresh(view)
    }

    override fun onFinish() {
        view.resetResumeState()
        DisplayUtil.refresh(view)
    }
}

/** The big digits counting down the last seconds of a song without music. */
internal class SeekCountDownTimer(private val view: LrcView, private var seconds: Long, millis: Long) : LrcView.CountDownTimer(millis) {
    override fun onTick() {
        view.showCountDownNumber(view, seconds--)
    }

    override fun onFinish() {
        view.showCountDownNumber(view, 0)
    }
}

internal class CountDownStartTask(private val view: LrcView) : Runnable {
    override fun run() {
        view.seekTimer?.takeUnless { it.isRunning() }?.start()
    }
}

/** One tick of a [LrcView.CountDownTimer]: a tick each interval until its time is up, then its end. */
internal class TimerTickTask(private val timer: LrcView.CountDownTimer) : Runnable {
    override fun run() {
        if (timer.cancelled) return
        if (SystemClock.elapsedRealtime() >= timer.targetTime) {
            timer.markStopped()
            timer.onFinish()
        } else {
            timer.onTick()
            timer.handler.postDelayed(this, timer.interval)
        }
    }
}

/** Once the view has its height (or its colour changed): the fading edges are drawn for it. */
internal class LayoutReadyTask(private val view: LrcView) : Runnable {
    override fun run() {
        if (view.measuredHeight > 0 && (view.fadeTop > 0 || view.fadeBottom > 0)) view.updateGradient(view)
        DisplayUtil.refresh(view)
    }
}

/** A new lyric fades in. */
internal class FadeUpdateListener(private val view: LrcView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.contentAlpha = animation.animatedValue as Float
        DisplayUtil.refresh(view)
    }
}

/** [LrcView.startFadeAnimation]: the lyric fades in over its 1..100 run. */
internal class AlphaUpdateListener(private val view: LrcView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.contentAlpha = (animation.animatedValue as Float) / 100f
        DisplayUtil.refresh(view)
    }
}
