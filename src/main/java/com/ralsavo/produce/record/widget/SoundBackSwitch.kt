/*
 * A SwitchCompat that ignores drags, lets onCheckIntercept veto any checked change, and records in
 * toggleSrc where the last change came from. toggle() reaches setChecked through the superclass,
 * so taps reset toggleSrc to 1 and can be vetoed.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

class SoundBackSwitch : SwitchCompat {

    interface CheckInterceptor {
        fun intercept(checked: Boolean): Boolean
    }

    interface ToggleListener {
        fun onToggle()
    }

    // 返回 true 时拦截本次 setChecked
    var onCheckIntercept: CheckInterceptor? = null
    // 开关被切换时的回调
    var onToggleListener: ToggleListener? = null
    var toggleSrc: Int = 1
        private set

    // 屏蔽拖动，只响应点击
    constructor(context: Context) : super(context) {
        setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
    }

    override fun toggle() {
        super.toggle()
        // This fires even when the interceptor vetoed the change.
        onToggleListener?.onToggle()
    }

    fun setChecked(checked: Boolean, src : Int = 1) {
        // The source is stored before the veto check, so the interceptor can read it, and it is
        // kept even when the change is vetoed.
        toggleSrc = src
        if(onCheckIntercept?.intercept(checked) == true) return
        super.setChecked(checked)
    }

    override fun setChecked(checked: Boolean) {
        toggleSrc = 1
        if(onCheckIntercept?.intercept(checked) == true) return
        super.setChecked(checked)
    }
}
