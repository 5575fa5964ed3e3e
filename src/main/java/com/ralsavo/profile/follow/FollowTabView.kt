/*
 * Builds one tab label for the follow screen. The constructor sets the text from the tab's
 * plural-aware name, adds a formatted count when it is positive, and applies the given size.
 * applyTextStyle switches the label between the selected look (fake bold, selected colour) and the
 * normal look, and can be called again whenever the selection changes.
 */
package com.ralsavo.profile.follow

import android.content.Context
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsavo.profile.R
import com.ralsavo.profile.databinding.LayoutFollowTabTextBinding
import com.ralsavo.util.FormatUtils
import sg.bigo.kt.inflater.inflater
import sg.bigo.mobile.android.aab.res.ResourceUtils

class FollowTabView(followTab: FollowTab, context: Context, textSize: Float) :
    ConstraintLayout(context) {
    private val binding =
        LayoutFollowTabTextBinding.inflate(context.inflater(), this)

    private val normalTextColor = ResourceUtils.getColor(R.color.color_666666)
    private val selectedTextColor = ResourceUtils.getColor(R.color.profile_color_222222)

    init {
        // The plural form is chosen by tabItemCnt, so a count of 0 still resolves to a name.
        val tabName = resources.getQuantityString(
            followTab.tabName,
            followTab.tabItemCnt
        )
        // Only a positive count is appended; a count of 0 shows the name alone.
        if (followTab.tabItemCnt > 0) {
            val tabItemCount = FormatUtils.formatCount(followTab.tabItemCnt.toLong())
            binding.tvTitle.text = "$tabName $tabItemCount"
        } else {
            binding.tvTitle.text = tabName
        }
        // The size is read as dp, so the label does not follow the system font scale.
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    fun applyTextStyle(selected: Boolean) {
        if (selected) {
            binding.tvTitle.paint.isFakeBoldText = true
            binding.tvTitle.setTextColor(selectedTextColor)
        } else {
            binding.tvTitle.paint.isFakeBoldText = false
            binding.tvTitle.setTextColor(normalTextColor)
        }
    }
}
