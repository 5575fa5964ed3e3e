/*
 * On show, it reports a pop-show stat for the mapped page and stores the current time. A nonzero
 * time makes FollowSuccessDialog.showDialog refuse later.
 */
package com.ralsavo.ui.dialog.follow

import android.content.DialogInterface
import com.ralsavo.component.storage.sp.UserPrefs
import com.ralsavo.stat.PopStat

internal class FollowSuccessShowListener(private val page : Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // 1: follow success dialog
        PopStat.reportPopShow(1, FollowSuccessDialog.toStatPage(page))
        UserPrefs.lastFollowGuideDialogShowTs = System.currentTimeMillis()
    }
}
