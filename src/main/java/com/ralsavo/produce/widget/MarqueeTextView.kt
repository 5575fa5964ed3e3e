/*
 * A single-line text view that scrolls overflowing text as a marquee. Because isFocused always
 * reports true, the marquee keeps running without the view really holding focus.
 */
package com.ralsavo.produce.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView {
    /**
     * -1 tells TextView to repeat the marquee indefinitely.
     */
    private val marqueeRepeatLimit = -1

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun isFocused(): Boolean {
        return true
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setMarqueeRepeatLimit(marqueeRepeatLimit)
        setSingleLine()
    }
}
