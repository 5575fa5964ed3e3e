/*
 * A ViewPager whose swiping can be turned off at runtime through canScroll.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

internal class RecordViewPager @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : ViewPager(context, set) {

    var canScroll: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Refusing ACTION_DOWN keeps the pager from taking over the gesture, so the touch stays
        // with child views.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            if (!canScroll) return false
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false on ACTION_DOWN declines the whole gesture, so its later events never
        // reach this pager. A gesture started while canScroll was true still scrolls.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            if (!canScroll) return false
        }
        return super.onTouchEvent(event)
    }
}
