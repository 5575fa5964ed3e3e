/*
 * Declares a FrameLayout base class with open methods for subclasses to override.
 */
package com.ralsavo.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal open class IMaterialHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun startRefreshing(): Unit = TODO("not implemented")
    open fun stopRefreshing(): Unit = TODO("not implemented")
    open fun setPullDistance(distance: Float): Unit = TODO("not implemented")
    open fun reset(): Unit = TODO("not implemented")
    open fun setProgressValue(value: Int): Unit = TODO("not implemented")
}
