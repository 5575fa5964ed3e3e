/*
 * Draws a pill-shaped button in one of two looks, chosen by status. When status is 0 it paints the
 * track color, fills it from the left up to percent with the shape held in outerPath, and centers
 * the percentage text. Any other status paints a solid pill in the background or pressed color,
 * with centered text and an optional icon to its left. onSizeChanged creates bounds and outerPath,
 * and setPercent rebuilds outerPath once bounds exists.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.ralsavo.produce.R
import com.ralsavo.produce.common.ViewColors
import sg.bigo.common.DisplayUtils

class RoundRectLoadingView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    default: Int = 0
) : AppCompatButton(context, attr, default) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var viewWidth = 0
    private var viewHeight = 0

    private lateinit var outerPath: Path
    private var bounds: RectF? = null
    /**
     * Fraction of the width to fill; updateOuterPath clamps values above 1 to the full width.
     */
    var percent = 0f
        private set
    private var text = ""
    private var textDrawable: Drawable? = null

    private var iconSize = 0
    private var iconSpacing = 0

    /**
     * 0 selects the progress look in onDraw; any other value, including the initial -1, selects
     * the plain button look.
     */
    var status = -1

    private var trackColor = 0
    private var progressColor = 0

    private var backgroundColor = 0
    private var pressedColor = 0

    init {
        textPaint.textSize = DisplayUtils.defaultTextSize()
        textPaint.color = Color.WHITE
        iconSize = DisplayUtils.dpToPx(15f)
        iconSpacing = DisplayUtils.dpToPx(5f)
        text = ""
        status = -1
        trackColor = ViewColors.getColor(this, R.color.produce_color_white_alpha_20)
        progressColor = ViewColors.getColor(this, R.color.produce_color_red)
        backgroundColor = trackColor

        val array = context.obtainStyledAttributes(attr, R.styleable.RoundRectLoadingView)
        // The text size attribute overrides the default text size set above, falling back to 14dp.
        // The pressed color falls back to the track color.
        textPaint.textSize = array.getDimension(R.styleable.RoundRectLoadingView_loading_textSize, DisplayUtils.dpToPx(14f).toFloat())
        pressedColor = array.getColor(R.styleable.RoundRectLoadingView_loading_pressedColor, backgroundColor)
        array.recycle()
    }

    fun setPercent(percent: Float, extraText: String = "") {
        this.percent = percent
        textDrawable = null
        // The percentage is truncated, so 0.456 with an empty extraText reads "45%".
        text = "${(percent * 100).toInt()}%${extraText}"
        // Before the first onSizeChanged there is no size, so onSizeChanged builds the path
        // instead; because of this, bounds being non-null means outerPath is initialized.
        bounds?.let {
            updateOuterPath()
            invalidate()
        }
    }

    fun setTextDrawable(text: String, drawable: Drawable? = null) {
        this.text = text
        textDrawable = drawable
        invalidate()
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // onDraw draws the text with textPaint rather than through the button, so the color is
        // copied there.
        textPaint.color = color
    }

    fun setBgColor(color: Int) {
        // There is no redraw here; the color shows on the next plain-look draw while the view is
        // neither selected nor pressed.
        backgroundColor = color
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        bounds = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        updateOuterPath()
    }

    private fun updateOuterPath() {
        // The filled width is width - offsetX, which equals width * percent; a percent above 1
        // gives a negative offset, and clamping it keeps the fill at full width.
        var offsetX = width * (1f - percent)
        offsetX = if (offsetX < 0) 0f else offsetX

        outerPath = Path()
        // A fill narrower than the height cannot hold two end caps, so it becomes a lens. The lens
        // joins the left cap's arc to the arc of a same-sized circle whose right edge sits at the
        // fill width. For height 40 and fill 10, angle = acos((20 - 5) / 20) ≈ 41.4°, so the first
        // arc starts at 138.6° and sweeps 82.8°.
        val radius = height / 2f
        // 使用两个扇形组成outerPath
        if (width - offsetX < height) {
            // 计算圆弧开口角度的一半
            val angle = ((Math.acos(((radius - (width - offsetX) / 2).toDouble()) / radius) * 180 / Math.PI)).toFloat()
            // 扇形一
            outerPath.addArc(RectF(0f, 0f, height.toFloat(), height.toFloat()), 180f - angle, 2f * angle)
            // The shifted circle spans fill - height to fill (-30 to 10 in the example above), and
            // its right-hand arc from angle to -angle closes the lens.
            outerPath.addArc(RectF(0f - (height - (width - offsetX)), 0f, height - (height - (width - offsetX)), height.toFloat()), angle, -2f * angle)
            outerPath.close()
        } else {
            outerPath.addRoundRect(RectF(0f, 0f, width - offsetX, height.toFloat()), height / 2f, height / 2f, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // This baseline centers the glyphs vertically: ascent is negative, so subtracting half of
        // descent + ascent moves the baseline below the middle.
        val textOffsetY = viewHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        val textWidth = textPaint.measureText(text)

        if (status == 0) {
            bounds?.let {
                // 画背景
                paint.color = trackColor
                canvas.drawRoundRect(it, height / 2f, height / 2f, paint)
                // 画进度
                paint.color = progressColor
                canvas.drawPath(outerPath, paint)
            }

            val textOffsetX = (width - textWidth) / 2f
            canvas.drawText(text, textOffsetX, textOffsetY, textPaint)
        } else {
            // A selected button also uses the pressed color, so it keeps that color after release.
            paint.color = if (isSelected || isPressed) pressedColor else backgroundColor
            bounds?.let {
                canvas.drawRoundRect(it, height / 2f, height / 2f, paint)
            }
            if (textDrawable == null) {
                val textOffsetX = (width - textWidth) / 2f
                canvas.drawText(text, textOffsetX, textOffsetY, textPaint)
            } else {
                // Icon, gap and text are centered as one group. With width 200, text 60, icon 30
                // and gap 10, the group starts at 50 and the text at 90.
                val totalWidth = textWidth + iconSize + iconSpacing
                val startX = (width - totalWidth) / 2f
                val top = (height - iconSize) / 2

                canvas.drawText(text, startX + iconSize + iconSpacing, textOffsetY, textPaint)

                textDrawable?.setBounds(startX.toInt(), top, startX.toInt() + iconSize, (top + iconSize))
                textDrawable?.draw(canvas)
            }
        }
    }

    companion object
}
