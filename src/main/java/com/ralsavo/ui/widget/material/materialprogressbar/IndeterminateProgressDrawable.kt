/*
 * Draws a spinner whose angle comes from a ValueAnimator: the animator sweeps 0 to 360 degrees
 * once a second without end, each update invalidates the drawable, and draw reads the current
 * value as the start angle of the arc. start, stop and isRunning all go to the animator.
 */
package com.ralsavo.ui.widget.material.materialprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * A ProgressBar's indeterminate drawable: a quarter arc in the tint colour that goes round while the
 * bar runs it.
 */
class IndeterminateProgressDrawable(context: Context) : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Two density-independent pixels in device pixels, e.g. 6 px at density 3.
        strokeWidth = 2f * context.resources.displayMetrics.density
    }
    private val arcBounds = RectF()
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { invalidateSelf() }
    }

    override fun setTint(tintColor: Int) {
        paint.color = tintColor
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        arcBounds.set(bounds)
        // The stroke is centred on the arc, so insetting by its width keeps it inside the bounds;
        // 48 px bounds with a 6 px stroke leave 36 px.
        arcBounds.inset(paint.strokeWidth, paint.strokeWidth)
        canvas.drawArc(arcBounds, animator.animatedValue as Float, 90f, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() = animator.start()

    /**
     * cancel keeps the current angle rather than jumping to the end value.
     */
    override fun stop() = animator.cancel()

    override fun isRunning(): Boolean = animator.isRunning
}
