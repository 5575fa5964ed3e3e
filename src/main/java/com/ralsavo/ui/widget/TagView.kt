/*
 * Tag chip that inflates a text and an image into a horizontal LinearLayout and styles itself in
 * init, so callers only set the text and an image URL.
 */
package com.ralsavo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ralsavo.R
import com.ralsavo.binding.ItemTagBinding
import sg.bigo.common.DisplayUtils

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ItemTagBinding

    init {
        binding =
            ItemTagBinding.inflate(LayoutInflater.from(context), this)

        setBackgroundResource(R.drawable.bg_item_tag)
        // Padding is 6dp horizontally and 2.5dp vertically, converted to pixels once at
        // construction.
        val py: Int = DisplayUtils.dpToPx(2.5F)
        val px: Int = DisplayUtils.dpToPx(6F)
        setPadding(px, py, px, py)
        gravity = Gravity.CENTER
    }

    fun setTagText(text: String?) {
        binding.tagText.text = text
    }

    fun setImageURL(url: String?) {
        binding.tagImage.setImageURI(url)
    }
}
