/*
 * Handles the follow-success dialog's buttons: it dismisses the dialog first, then reports pop
 * stats with type 1 and the page mapped by toStatPage.
 */
package com.ralsavo.ui.dialog.follow

import android.content.DialogInterface
import com.ralsavo.stat.PopStat

internal class FollowSuccessClickListener(private val dialog : FollowSuccessDialog, private val page : Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.dialog.dismissAllowingStateLoss()
        // 1: follow success dialog; result 1: confirmed, 2: cancelled
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The positive button reports both a dismiss and a close with result 1; any other
            // button reports only a close with result 2.
            PopStat.reportPopDismiss(1, FollowSuccessDialog.toStatPage(page))
            PopStat.reportPopClose(1, FollowSuccessDialog.toStatPage(page), 1)
        } else {
            PopStat.reportPopClose(1, FollowSuccessDialog.toStatPage(page), 2)
        }
    }
}
