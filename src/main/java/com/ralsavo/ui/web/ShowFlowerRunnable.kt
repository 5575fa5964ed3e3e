/*
 * Shows the animated flower dialog for uid with the given message, title and left button text;
 * ShowFlowerDialogCallback receives this runnable.
 */
package com.ralsavo.ui.web

import com.ralsavo.ui.dialog.AnimFlowerDialog

internal class ShowFlowerRunnable(
    internal val host: WebActivityBridge,
    private val uid: Long,
    private val msg: String,
    private val title: String,
    private val leftBtnText: String
) : Runnable {
    override fun run() {
        AnimFlowerDialog.showFlowerAnimation(uid, msg, title, leftBtnText, ShowFlowerDialogCallback(this))
    }
}
