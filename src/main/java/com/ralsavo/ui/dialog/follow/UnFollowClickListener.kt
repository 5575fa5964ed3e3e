/*
 * Handles the unfollow confirmation buttons. Positive runs the caller's confirm callback, then
 * reports a dismiss and a close with result 1. Any other button reports a close with result 2. The
 * dialog is dismissed in both cases.
 */
package com.ralsavo.ui.dialog.follow

import android.content.DialogInterface
import com.ralsavo.stat.PopStat

internal class UnFollowClickListener(
    val dialog: UnFollowConfirmDialog, val nickName: String, val confirm: () -> Unit, val page: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 2: unfollow confirm dialog; result 1: confirmed, 2: cancelled
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirm.invoke()
            // Unlike the follow-success listener, the page is reported as given, not through
            // toStatPage.
            PopStat.reportPopDismiss(2, page)
            PopStat.reportPopClose(
                2,
                page,
                1
            )
        } else {
            PopStat.reportPopClose(
                2,
                page,
                2
            )
        }
        this.dialog.dismissAllowingStateLoss()
    }
}
