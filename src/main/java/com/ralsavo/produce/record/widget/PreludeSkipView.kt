/*
 * An overlay with a tip text and a close button. It starts transparent, fades in through show and
 * disappears at once through hide, reporting a stat event on each call that changes its state. The
 * constructor inflates the layout into this view, then colors the tip from its first line break to
 * the end in red. The caller supplies the close button's click handler through
 * setCloseClickListener. hide takes a flag for whether the user closed the view, so its report can
 * tell the two causes apart.
 */
package com.ralsavo.produce.record.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.PreludeSkipBinding
import com.ralsavo.produce.stat.ProduceStat

internal class PreludeSkipView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        binding = PreludeSkipBinding.bind(inflate(context, R.layout.produce_layout_prelude_skip, this))
        if (!isInEditMode) {
            alpha = 0f
        }
        val skipTipStr = resources.getString(R.string.produce_prelude_skip_tip)
        // If the string has no line break, indexOf returns -1, and setSpan throws on a negative
        // start. The tip resource therefore must contain a newline.
        val colorIndex = skipTipStr.indexOf("\n")
        val skipTipStrBuilder = SpannableStringBuilder(skipTipStr)
        skipTipStrBuilder.setSpan(ForegroundColorSpan(resources.getColor(R.color.produce_color_red)),
                colorIndex, skipTipStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.skipTip.text = skipTipStrBuilder
    }

    private val binding: PreludeSkipBinding

    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    fun setCloseClickListener(listener: OnClickListener) {
        binding.close.setOnClickListener(listener)
    }

    fun show() {
        if (isShowing) return
        // The stat is reported only when the view actually becomes visible, because the early
        // return above skips repeated calls.
        ComponentStat.report(ProduceStat.getStatKey(119))

        fadeOutAnimator?.takeIf { it.isStarted }?.cancel()
        if (fadeInAnimator?.isStarted == true) return

        visibility = View.VISIBLE
        fadeInAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
        fadeInAnimator?.start()
    }

    fun hide(userClosed: Boolean) {
        // Both causes of hiding share this guard, so hiding an already hidden view reports
        // nothing.
        if (!isShowing) return

        if (userClosed) {
            ProduceStat.getStatKey(121)
        } else {
            ProduceStat.getStatKey(120)
        }
        ComponentStat.report(ProduceStat.currentStatKey())

        fadeInAnimator?.takeIf { it.isStarted }?.cancel()
        // Unlike show, hiding has no animation: alpha drops to zero and the view goes GONE at
        // once.
        alpha = 0f
        visibility = View.GONE
    }

    /**
     * A view that is VISIBLE but still at alpha 0 counts as hidden, so show proceeds and hide
     * returns early.
     */
    private val isShowing: Boolean get() = visibility == View.VISIBLE && alpha != 0f

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fadeInAnimator?.removeAllListeners()
        fadeInAnimator?.removeAllUpdateListeners()
        fadeOutAnimator?.removeAllListeners()
        fadeOutAnimator?.removeAllUpdateListeners()
    }
}
