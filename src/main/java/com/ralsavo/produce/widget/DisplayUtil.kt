package com.ralsavo.produce.widget

import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat
import sg.bigo.common.AppContext

/** Sizes and times as the lyric view draws them. */
object DisplayUtil {
    private val metrics get() = AppContext.getContext().resources.displayMetrics

    fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics)

    fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics)

    /** [millis] as m:ss, e.g. 83000 as 1:23. */
    fun formatTime(millis: Int) = "%d:%02d".format(millis / 60000, millis / 1000 % 60)

    /** Redraws [view] on the next frame. */
    fun refresh(view: View) = ViewCompat.postInvalidateOnAnimation(view)
}
