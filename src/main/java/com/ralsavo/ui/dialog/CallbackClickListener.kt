/*
 * Click listener that forwards the clicked view, asserted non-null, to a callback.
 */
package com.ralsavo.ui.dialog

import android.view.View

/**
 * 点击按钮回调
 */
internal class CallbackClickListener(
    private val callback: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback(v!!)
    }
}
