/*
 * Settings row view that inflates a fixed layout into itself, then sets its title, center title,
 * icons and dividers from GeneralItemLayout XML attributes. These attributes are read once in init
 * and are not changed later by this class.
 */
package com.ralsavo.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class GeneralItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var leftIcon: ImageView
    private var title: TextView
    private var rightText: TextView
    private val rightIcon: ImageView
    private val dividerTop: View
    private val dividerBottom: View
    private val centerTitle: TextView

    init {
        // Inflating with attachToRoot true adds the layout's children to this frame and returns
        // the frame itself, so the lookups below search this view.
        val root = LayoutInflater.from(context).inflate(R.layout.settings_item_general, this, true)
        leftIcon = root.findViewById(R.id.leftIcon)
        title = root.findViewById(R.id.title)
        rightText = root.findViewById(R.id.rightText)
        rightIcon = root.findViewById(R.id.rightIcon)
        dividerTop = root.findViewById(R.id.dividerTop)
        dividerBottom = root.findViewById(R.id.dividerBottom)
        centerTitle = root.findViewById(R.id.centerTitle)
        // Attribute indices follow R.styleable.GeneralItemLayout
        var array = this.context.obtainStyledAttributes(attrs, R.styleable.GeneralItemLayout, defStyleAttr, 0)
        // The row is made clickable here, so it takes touches even before any click listener is
        // attached.
        isClickable = true
        setBackgroundResource(R.drawable.settings_selector_general_item_layout)
        // The title is replaced only when the attribute is present; otherwise the layout's own
        // text stays.
        array.getString(4)?.let { text ->
            title.text = text
        }
        // The center title is made visible only when its text is given; without it, the layout's
        // visibility is kept.
        array.getString(2)?.let { text ->
            centerTitle.visibility = View.VISIBLE
            centerTitle.text = text
        }
        // White is the default, so an explicit white color is treated as unset and the layout's
        // color is kept.
        array.getColor(3, 0xFFFFFFFF.toInt()).let { color ->
            if (color != 0xFFFFFFFF.toInt()) {
                centerTitle.setTextColor(color)
            }
        }
        // Without a left drawable, the icon is hidden rather than left empty.
        array.getDrawable(5)?.apply {
            leftIcon.visibility = View.VISIBLE
            leftIcon.setImageDrawable(this)
        } ?: run {
            leftIcon.visibility = View.GONE
        }
        // The right drawable is optional, while the right icon's visibility comes separately from
        // index 7, which defaults to visible.
        array.getDrawable(6)?.apply {
            rightIcon.setImageDrawable(this)
        }
        rightIcon.visibility = if (array.getBoolean(7, true)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The top divider defaults to hidden and the bottom divider to shown.
        dividerTop.visibility = if (array.getBoolean(8, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        dividerBottom.visibility = if (array.getBoolean(1, true)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Recycling must follow the last read, because the array cannot be used after it.
        array.recycle()
    }
}
