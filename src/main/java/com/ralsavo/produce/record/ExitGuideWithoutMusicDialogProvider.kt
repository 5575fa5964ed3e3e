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
    /**
     * Builds a new dialog on every call, so each caller gets its own instance and its own
     * callbacks bound to this activity.
     */
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            setup(
                content = activity.getString(R.string.produce_try_without_music_tip),
                goodCommentTip = activity.getString(R.string.produce_feedback_having_trobule),
                rightBtnText = activity.getString(R.string.produce_to_without_music),
                onRightBtnClick = ExitGuideWithoutMusicLambda1(activity),
                onLeftCheckbox = ExitGuideWithoutMusicLambda2(activity),
                leftBtnText = activity.getString(R.string.produce_quit),
                onLeftButtonClick = {
                    AudioRecordActivity.clearFirstPermissionCheck(activity)
                    dismiss()
                    activity.finish()
                },
                onRightCheckbox = {
                    if (!it) {
                        // ProduceStat is shared state: code and extra must be set before
                        // createStat(), which builds the report from them.
                        ProduceStat.code = 510
                        ProduceStat.setExtra(1)
                        ComponentStat.report(ProduceStat.createStat())

                        // Finish only when recording has started and something was recorded;
                        // otherwise there is nothing to finish.
                        if (AudioRecordActivity.isRecordingStarted(activity) &&
                            AudioRecordActivity.getViewModel(activity).hasRecording()
                        ) {
                            AudioRecordActivity.getViewModel(activity).finishRecording(1)
                        }
                    }
                }
            )
            // Tapping outside the dialog dismisses it.
            setCancelableOutside(true)
        }
    }
}
