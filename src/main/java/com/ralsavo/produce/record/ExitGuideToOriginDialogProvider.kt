/*
 * Builds a cancelable exit dialog that offers to go back and record instead of quitting.
 * Confirming restarts the record context, then selects the original version if the record info
 * lists one, or the climax version otherwise, and reports 512. The feedback entry opens
 * FeedbackHelper without reporting a stat. Quitting clears firstPermissionCheck, dismisses, and
 * finishes the activity.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.helper.FeedbackHelper
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog
import kotlin.jvm.internal.Lambda

internal class ExitGuideToOriginDialogProvider(
    private val activity: AudioRecordActivity,
) : Lambda<CommonDialog>(0), () -> CommonDialog {

    override fun invoke(): CommonDialog {
        val dialog = CommonDialog(activity)
        val msg = activity.getString(R.string.produce_try_origin_tip)
        val okStr = activity.getString(R.string.produce_to_record)

        dialog.configDialogInfo(
            content = msg,
            feedback = activity.getString(R.string.produce_feedback_having_trobule),
            confirmBtnTextContent = okStr,
            confirmFeedBack = {
                FeedbackHelper.open(activity, 1, 1)
            },
            confirmCb = {
                activity.recordContext.restart()
                if (activity.viewModel.recordInfo.value?.details()?.any { it.itemType == SongType.ORIGINAL } == true) {
                    // ORIGINAL is chosen only if recordInfo's details contain an item of that
                    // type. A null recordInfo, null details, or no ORIGINAL item makes the
                    // comparison with true fail, so CLIMAX is selected.
                    activity.onSongTypeSelected(SongType.ORIGINAL, true)
                } else {
                    activity.onSongTypeSelected(SongType.CLIMAX, true)
                }
                ProduceStat.setAction(512)
                ProduceStat.actionStat().report()
            },
            cancelBtnText = activity.getString(R.string.produce_quit),
            cancelCb = {
                activity.firstPermissionCheck = false
                dialog.dismiss()
                activity.finish()
            },
            dismissCb = { confirm ->
                if (!confirm) {
                    // Action 513 is reported only when dismissCb gets false.
                    ProduceStat.setAction(513)
                    ProduceStat.actionStat().report()
                }
            },
        )
        dialog.setCancelable(true)
        return dialog
    }
}
