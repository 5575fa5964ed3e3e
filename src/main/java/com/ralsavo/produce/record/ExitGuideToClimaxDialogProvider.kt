/*
 * Builds a cancelable exit dialog that offers to switch the take to the climax version instead of
 * quitting. It also has a separate feedback entry that opens FeedbackHelper and reports 701.
 * Confirming resets the record context and then selects SongType.CLIMAX, reporting 506. Quitting
 * clears firstPermissionCheck, dismisses, and finishes the activity.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.helper.FeedbackHelper
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog
import kotlin.jvm.internal.Lambda

internal class ExitGuideToClimaxDialogProvider(
    private val activity: AudioRecordActivity,
) : Lambda<CommonDialog>(0), () -> CommonDialog {

    override fun invoke(): CommonDialog {
        val dialog = CommonDialog(activity)
        val msg = activity.getString(R.string.produce_try_climax_tip)
        val okStr = activity.getString(R.string.produce_sing_short_version)
        val cancelStr = activity.getString(R.string.produce_quit)

        dialog.configDialogInfo(
            content = msg,
            feedback = activity.getString(R.string.produce_feedback_having_trobule),
            confirmBtnTextContent = okStr,
            confirmFeedBack = {
                FeedbackHelper.open(activity, 1, 1).apply {
                    // These stats run inside apply on the value returned by FeedbackHelper.open,
                    // so they are reported only after open has returned.
                    ProduceStat.setAction(701)
                    ProduceStat.actionStat().report()
                }
            },
            confirmCb = {
                activity.recordContext.restart()
                activity.onSongTypeSelected(SongType.CLIMAX, true)
                ProduceStat.setAction(506)
                ProduceStat.actionStat().report()
            },
            cancelBtnText = cancelStr,
            cancelCb = {
                activity.firstPermissionCheck = false
                dialog.dismiss()
                activity.finish()
            },
            dismissCb = { confirm ->
                if (!confirm) {
                    // Action 507 is reported only when dismissCb gets false.
                    ProduceStat.setAction(507)
                    ProduceStat.actionStat().report()
                }
            },
        )
        dialog.setCancelable(true)
        return dialog
    }
}
