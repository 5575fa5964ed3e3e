/*
 * Wraps a SeekBar, inflated from a configurable layout, that has two overlays in a
 * ConstraintLayout: a start indicator and an animated thumb image. Each overlay is placed by
 * setting its horizontal bias to a ratio over duration. setProgress records duration, and neither
 * overlay moves while duration is 0 or less. The thumb view is only looked up in
 * setThumbAnimation, so the show, hide and remove calls do nothing before that.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.ralsavo.component.fresco.KImageView
import com.ralsavo.produce.R

/**
 * SeekBar的封装，带前置指示器和动图拇指
 */
class SeekBarIndicator @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var container: ConstraintLayout? = null
    private var seekBar: SeekBar? = null
    private var indicatorView: View? = null
    private var thumbAnimationView: KImageView? = null

    var duration = 0
        private set
    private var startIndicator = 0
    private var canShowIndicator = true

    init {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBarIndicator)
        // Index 0 is the first attribute of the SeekBarIndicator styleable, read as the layout to
        // inflate into this view; the lookups below expect its constraintLayout, seekBar and
        // indicator ids and stay null without them.
        View.inflate(context,  ta.getResourceId(0, R.layout.produce_layout_seekbar_indicator), this)
        ta.recycle()
        container = findViewById(R.id.constraintLayout)
        seekBar = findViewById(R.id.seekBar)
        indicatorView = findViewById(R.id.indicator)
        // The SeekBar starts non-interactive; setSeekBarEnabled turns touch on.
        seekBar?.isEnabled = false
        seekBar?.setPadding(0, 0, 0, 0)
    }

    fun setSeekBarLRPadding(padding: Int) {
        seekBar?.setPadding(padding, 0, padding, 0)
    }

    fun setSeekBarLRMargin(left: Int, right: Int) {
        // Both the absolute and the relative margins are set, so the same values apply in either
        // layout direction.
        val params = seekBar?.layoutParams as LayoutParams
        params.leftMargin = left
        params.marginStart = left
        params.marginEnd = right
        params.rightMargin = right
        seekBar?.layoutParams = params
    }

    fun setIndicatorBackgroundResource(@DrawableRes resId: Int) {
        indicatorView?.setBackgroundResource(resId)
    }

    fun setSeekBarEnabled(enable: Boolean) {
        seekBar?.isEnabled = enable
    }

    fun setSeekBarThumb(@DrawableRes resId: Int) {
        seekBar?.thumb = resources.getDrawable(resId)
    }

    fun removeThumbAnimation() {
        // GONE frees the thumb's layout space, while the INVISIBLE used by hideThumbAnimation
        // keeps it.
        thumbAnimationView?.visibility = View.GONE
    }

    fun setProgressDrawable(@DrawableRes resId: Int) {
        seekBar?.progressDrawable = resources.getDrawable(resId)
    }

    fun setThumbAnimation(uri: Uri) {
        thumbAnimationView = findViewById(R.id.thumbAnimation)
        thumbAnimationView?.setAnimRes(uri, null, true)
    }

    /**
     * 按进度移动动图
     */
    fun moveThumbAnimation(progress: Int) {
        if (duration <= 0) return
        val container = container ?: return
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        // The bias is progress over duration, so 3000 of 12000 puts the thumb a quarter of the way
        // across; the cloned set keeps every other constraint of the container.
        constraintSet.setHorizontalBias(R.id.thumbAnimation, progress.toFloat()/duration)
        constraintSet.applyTo(container)
    }

    fun hideThumbAnimation() {
        thumbAnimationView?.visibility = View.INVISIBLE
    }

    fun showThumbAnimation() {
        thumbAnimationView?.visibility = View.VISIBLE
    }

    /**
     * 指定前置指示器
     */
    fun setStartIndicator(progress: Int) {
        startIndicator = progress
        updateIndicator()
    }

    fun setCanShowIndicator(canShow: Boolean) {
        canShowIndicator = canShow
        if (canShowIndicator) {
            // This applies at once, even when startIndicator is out of range; in that case the
            // next updateIndicator hides the indicator again.
            indicatorView?.visibility = View.VISIBLE
        } else {
            indicatorView?.visibility = View.GONE
        }
    }

    fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener) {
        seekBar?.setOnSeekBarChangeListener(l)
    }

    fun setProgress(progress: Int, dur: Int) {
        // The indicator's bias depends on duration, so the indicator is repositioned only when
        // duration changes.
        if (duration != dur) {
            duration = dur
            updateIndicator()
        }

        // max is set before progress because the SeekBar clamps progress to the current max.
        seekBar?.max = dur
        seekBar?.progress = progress
    }

    fun getProgress(): Int {
        return seekBar?.progress ?: 0
    }

    private fun updateIndicator() {
        if (duration <= 0) return

        // The indicator is shown only for a start in (0, duration]; setting canShowIndicator to
        // false blocks showing it but not hiding it.
        if (startIndicator > 0 && startIndicator <= duration) {
            if (canShowIndicator) {
                indicatorView?.visibility = View.VISIBLE
            }

            val container = container ?: return
            val constraintSet = ConstraintSet()
            constraintSet.clone(container)
            // For example, a start of 5000 in a duration of 20000 gives a bias of 0.25.
            constraintSet.setHorizontalBias(R.id.indicator, startIndicator.toFloat()/duration)
            constraintSet.applyTo(container)
        } else {
            indicatorView?.visibility = View.GONE
        }
    }
}
