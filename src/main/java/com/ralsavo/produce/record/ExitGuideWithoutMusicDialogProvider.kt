/*
 * Builds the exit dialog that offers recording without accompaniment instead of quitting, and each
 * invoke call creates a new dialog for the activity. Quitting clears the activity's
 * first-permission-check flag, dismisses the dialog and finishes the activity. A dismissal whose
 * flag is false reports code 510.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.R
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

/**
 * 先试试无伴奏录音退出弹窗
 */
internal class ExitGuideWithoutMusicDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            // Confirm and feedback go to handler objects built with the activity, while cancel and
            // dismiss are inline lambdas.
            configDialogInfo(
                content = activity.getString(R.string.produce_try_without_music_tip),
                feedback = activity.getString(R.string.produce_feedback_having_trobule),
                confirmBtnTextContent = activity.getString(R.string.produce_to_without_music),
                confirmCb = ExitGuideToWithoutMusicConfirmClick(activity),
                confirmFeedBack = ExitGuideToWithoutMusicFeedbackClick(activity),
                cancelBtnText = activity.getString(R.string.produce_quit),
                cancelCb = {
                    activity.firstPermissionCheck = false
                    dismiss()
                    activity.finish()
                },
                dismissCb = {
                    if (!it) {
                        // ProduceStat is shared state: the action must be set before actionStat(),
                        // which builds the report from it.
                        ProduceStat.setAction(510)
                        ComponentStat.report(ProduceStat.actionStat())
                    }
                }
            )
            // Tapping outside the dialog closes it too.
            setCanceledOnTouchOutside(true)
        }
    }
}
