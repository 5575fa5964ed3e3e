/*
 * Runnable that notifies the auto-dismiss listener, if set, and then dismisses the dialog.
 */
package com.ralsavo.ui.dialog

import android.content.DialogInterface

/*
 * 自动关闭：通知监听后关闭弹窗。
 */
internal class AutoDismissTask(private val dialog: AnimFlowerDialog) : Runnable {
    override fun run() {
        dialog.onAutoDismissListener?.onDismiss(dialog.dialog)
        dialog.dismiss()
    }
}
