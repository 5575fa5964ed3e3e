/*
 * When the unfollow dialog appears, it reports a show stat with type 2 and the page exactly as
 * given.
 */
package com.ralsavo.ui.dialog.follow

import android.content.DialogInterface
import com.ralsavo.stat.PopStat

internal class UnFollowShowListener(
    val nickName: String, val confirm: () -> Unit, val page: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // 2: unfollow confirm dialog
        PopStat.reportPopShow(2, page)
    }
}
