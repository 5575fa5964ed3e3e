/*
 * Builds the cancelable dialog that asks whether to leave the recording screen. The confirm
 * button, labelled with the trouble-feedback text, opens feedback and reports action 701. The
 * cancel button, labelled "quit", finishes the activity, sets any current stat session's status to
 * 0, and reports 503. In every branch the action code is set on ProduceStat before actionStat() is
 * built and reported.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.StatManager
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.helper.FeedbackHelper
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog
import kotlin.jvm.internal.Lambda

internal class ExitDialogProvider(
    private val activity: AudioRecordActivity,
) : Lambda<CommonDialog>(0), () -> CommonDialog {

    override fun invoke(): CommonDialog {
        val dialog = CommonDialog(activity)
        val title = activity.getString(R.string.produce_sure_to_exit)
        val okStr = activity.getString(R.string.produce_quit)

        dialog.configDialogInfo(
            content = title,
            confirmBtnTextContent = activity.getString(R.string.produce_feedback_having_trobule),
            cancelBtnText = okStr,
            confirmCb = {
                FeedbackHelper.open(activity, 1, 1)
                ProduceStat.setAction(701)
                ProduceStat.actionStat().report()
            },
            cancelCb = {
                activity.finish()
                StatManager.getSession()?.status = 0
                ProduceStat.setAction(503)
                ProduceStat.actionStat().report()
            },
            dismissCb = { confirm ->
                if (!confirm) {
                    // When dismissCb gets false and the take has no backing music, its countdown
                    // is restarted. recordPage is nullable, so the restart is skipped when no page
                    // is attached.
                    if (activity.viewModel.songType.value == SongType.WITHOUT_MUSIC) {
                        activity.recordPage?.restartCountDown()
                    }
                    // Action 504 is reported only for dismissals with confirm false. Dismissals
                    // with confirm true report nothing.
                    ProduceStat.setAction(504)
                    ProduceStat.actionStat().report()
                }
            },
        )
        dialog.setCancelable(true)
        return dialog
    }
}
