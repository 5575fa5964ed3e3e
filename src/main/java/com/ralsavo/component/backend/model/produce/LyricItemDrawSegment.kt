package com.ralsavo.component.backend.model.produce

import android.graphics.Canvas
import android.text.TextPaint
import kotlin.jvm.internal.Lambda

/**
 * Same scaled geometry as LyricItemDrawScaledSegment, but this one draws with paint instead of
 * scalePaint.
 */
internal class LyricItemDrawSegment(
    private val segment:PrintSegment, private val lyricItem:LyricInfo.LyricItem, private val offsetTime: Long, private val canvas: Canvas,
    private val xOffset: Float, private val yOffset: Float, private val scalePaint: TextPaint, private val paint: TextPaint) : Lambda<Unit>(1), Function1<Canvas, Unit> {
    override fun invoke(p1: Canvas) {
        // Draws on the canvas argument p1, not on the constructor's canvas.
        p1.drawText(segment!!.segment, xOffset + segment!!.scaleLeft, yOffset + segment!!.scaleBaseline, paint)

    }
}
