/*
 * Turns flower count text into styled text. Both functions copy the input into a
 * SpannableStringBuilder, run a pattern from FlowerRegexes over its string form and attach spans
 * at each match's offsets, which line up with the builder because it holds the same characters.
 * highlightFlowers also swaps each match's first character for a flower drawable, while
 * highlightColorOnly only colors.
 */
package com.ralsavo.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import com.ralsavo.R
import com.ralsavo.component.flower.FlowerRegexes
import sg.bigo.common.DisplayUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

/**
 * 鲜花图标和数字高亮工具类
 */
object FlowerSpans {
    
    /**
     * 高亮显示鲜花数量
     * - 数字颜色 color_ff4d5b
     */
    fun highlightFlowers(text: CharSequence): SpannableStringBuilder = 
        highlightFlowers(text, DisplayUtils.dpToPx(14f))
    
    /**
     * 鲜花数量高亮（带尺寸），花朵图标边长为 sizePx 的 1.286 倍
     */
    fun highlightFlowers(text: CharSequence, sizePx: Int): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        // Example: 14 dp converted to 42 px gives an icon of 54 px (42 × 1.286 = 54.01,
        // truncated).
        val flowerSize = (sizePx * 1.286f).toInt()

        for (match in FlowerRegexes.countSuffixPattern.findAll(spannable.toString())) {
            // Each match's first character becomes the icon and the color covers the second
            // character through the match end; end offsets are clamped to the builder length.
            val numStart = match.range.first

            // 1. 设置数字颜色
            spannable.setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff4d5b)),
                numStart + 1,
                (match.range.last + 1).coerceAtMost(spannable.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 2. 用花朵图标替换首字符
            val drawable =
                ResourceUtils.getDrawable(R.drawable.sing_ic_flower)
            // ImageSpan sizes and draws the drawable by its bounds, so they are set before the
            // span is attached.
            drawable.setBounds(0, 0, flowerSize, flowerSize)
            spannable.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                numStart,
                (numStart + 1).coerceAtMost(spannable.length),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }
    
    /**
     * 只高亮显示数字颜色（不添加图标）
     */
    fun highlightColorOnly(text: CharSequence): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        
        // 为匹配到的片段设置颜色
        for (match in FlowerRegexes.numberPattern.findAll(spannable.toString())) {
            // Colors each whole match; no character is replaced.
            spannable.setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff4d5b)),
                match.range.first,
                (match.range.last + 1).coerceAtMost(spannable.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        return spannable
    }
}
