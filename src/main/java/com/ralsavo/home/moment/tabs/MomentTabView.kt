/*
 * Renders one moment tab's title and animates it by selection progress. applyProgress scales the
 * text, switches to bold past halfway, and scales the padding captured from the inflated layout at
 * construction.
 */
package com.ralsavo.home.moment.tabs

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.FrameLayout
import com.ralsavo.home.databinding.MomentTabTextBinding
import sg.bigo.kt.inflater.inflater
import kotlin.math.roundToInt

class MomentTabView (private val momentTab: MomentTab, context: Context) : FrameLayout(context) {

    /**
     * The title's padding from the layout, kept so applyProgress scales from it instead of from
     * padding it already changed.
     */
    private val paddingLeft: Int
    private val paddingTop: Int
    private val paddingRight: Int
    private val paddingBottom: Int

    private val binding: MomentTabTextBinding = MomentTabTextBinding.inflate(context.inflater(), this)

    init {

        binding.tvTitle.text = momentTab.title
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        paddingLeft = binding.tvTitle.paddingLeft
        paddingTop = binding.tvTitle.paddingTop
        paddingRight = binding.tvTitle.paddingRight
        paddingBottom = binding.tvTitle.paddingBottom
    }

    fun applyProgress(progress: Float) {

        // Progress 0 gives scale 1 and no padding, and progress 1 gives scale 1.5 with the full
        // layout padding. For example, 0.5 gives 1.25 and stays normal weight, since the check is
        // strictly greater.
        val sca = 1f + 0.5f * progress
        binding.tvTitle.scaleX = sca
        binding.tvTitle.scaleY = sca
        if (progress > 0.5) {
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.tvTitle.setPadding(
            (paddingLeft * progress).roundToInt(),
            (paddingTop * progress).roundToInt(),
            (paddingRight * progress).roundToInt(),
            (paddingBottom * progress).roundToInt()
        )
    }
}
