/*
 * Close-button listener that dismisses the AnimFlowerDialog, then notifies its onCloseListener if
 * one is set.
 */
package com.ralsavo.ui.dialog

import android.view.View

/**
 * 对话框的关闭按钮点击事件
 */
internal class DismissClickListener(
    private val dialog: AnimFlowerDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.onCloseListener?.onClose()
    }
}
