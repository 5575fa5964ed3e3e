/*
 * Draws one segment's text with scalePaint on the Canvas passed to invoke, so it fits a Canvas.()
 * -> Unit block such as autoClip's.
 */
package com.ralsavo.component.backend.model.produce

import android.graphics.Canvas
import android.text.TextPaint
import kotlin.jvm.internal.Lambda

internal class LyricItemDrawScaledSegment(
    private val segment:PrintSegment, private val lyricItem:LyricInfo.LyricItem, private val offsetTime: Long, private val canvas: Canvas
    , private val xOffset: Float, private val yOffset: Float, private val scalePaint: TextPaint, private val paint: TextPaint) : Lambda<Unit>(1), Function1<Canvas, Unit> {
    override fun invoke(p1: Canvas)  {
        // E.g. xOffset 10 and scaleLeft 4 put the text at x 14.
        p1.drawText(segment!!.segment, xOffset + segment!!.scaleLeft, yOffset + segment!!.scaleBaseline, scalePaint)

    }
}
