/*
 * A tab with one title line. Its selected and unselected colors are resolved once at construction.
 * setTabSelected switches the title between the selected color with fake bold and the unselected
 * color without it.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.widget.FrameLayout
import com.ralsavo.produce.R
import com.ralsavo.produce.common.ViewColors
import com.ralsavo.produce.databinding.RecordTabBinding
import sg.bigo.kt.inflater.inflater

internal class RecordSongTabView : FrameLayout {

    constructor(sequence: CharSequence, context: Context, b: Byte)
            : this(sequence, context)

    private constructor(sequence: CharSequence, context: Context)
            : super(context, null, 0) {
        // The binding inflates the tab layout into this FrameLayout, so the title view exists
        // before the colors and text are set.
        binding = RecordTabBinding.inflate(context.inflater(), this)
        unselectedColor = ViewColors.resolveColor(this, R.color.produce_color_white_alpha_50)
        selectedColor = ViewColors.resolveColor(this, R.color.produce_color_red)

        binding.tvTitle.text = sequence
    }

    private val binding: RecordTabBinding
    private val unselectedColor: Int
    private val selectedColor: Int

    fun setTabSelected(selected: Boolean) {
        if (selected) {
            // Fake bold thickens the stroke of the current paint without changing the typeface.
            // The color is set right after.
            binding.tvTitle.paint.isFakeBoldText = true
            binding.tvTitle.setTextColor(selectedColor)
        } else {
            binding.tvTitle.paint.isFakeBoldText = false
            binding.tvTitle.setTextColor(unselectedColor)
        }
    }
}
