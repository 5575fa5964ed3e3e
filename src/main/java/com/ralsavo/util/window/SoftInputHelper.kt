package com.ralsavo.util.window

import android.view.Window
import android.view.WindowManager

/** Sets how a screen's window makes room for the soft keyboard: resized when [adjustResize], else panned. */
object SoftInputHelper {
    fun setup(adjustResize: Boolean, window: Window) {
        window.setSoftInputMode(
            if (adjustResize) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }
}
