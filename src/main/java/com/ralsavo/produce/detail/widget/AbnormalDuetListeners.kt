package com.ralsavo.produce.detail.widget

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.ralsavo.stat.PopStat

/** The detail page as the page of its pop-ups' stats. */
private const val DETAIL_PAGE = 15

/** Reports the abnormal duet dialog ([type]: 4 refused, 5 deleted, 11 private, 12 failed) as shown. */
internal class AbnormalDuetShowListener(
    private val status: Int?, private val activity: FragmentActivity, private val type: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) = PopStat.reportPopShow(type, DETAIL_PAGE)
}

/** Its only button: the duet can't be shown, so the dialog and the detail screen close. */
internal class AbnormalDuetClickListener(
    private val dialog: AbnormalDuetDialog, private val status: Int?, private val activity: FragmentActivity, private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, which: Int) {
        PopStat.reportPopClose(type, DETAIL_PAGE, 1)
        dialog.dismissAllowingStateLoss()
        activity.finish()
    }
}
