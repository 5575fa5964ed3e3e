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

        // The cancel button carries the short-version label and switches to CLIMAX after stopping
        // the recorder. Quitting goes through dialogName and component instead.
        dialog.setup(
            msg = msg,
            ok = activity.getString(R.string.produce_feedback_having_trobule),
            cancel = okStr,
            onOk = {
                FeedbackHelper.open(activity, 1, 1).apply {
                    // These calls run after open returns and do not use its result.
                    ProduceStat.setEvent(701)
                    ProduceStat.setCount(1)
                    ProduceStat.buildParams(1).report()
                }
            },
            onCancel = {
                activity.getRecorder().stop()
                activity.applySongType(SongType.CLIMAX)
                ProduceStat.setEvent(506)
                ProduceStat.setCount(1)
                ProduceStat.defaultParams().report()
            },
            dialogName = cancelStr,
            component = {
                activity.clearFirstPermissionCheck()
                dialog.dismiss()
                activity.finish()
            },
            onDismiss = { confirm ->
                if (!confirm) {
                    ProduceStat.setEvent(507)
                    ProduceStat.setCount(1)
                    ProduceStat.defaultParams().report()
                    // The recorder state is set back to 1 only while the first permission check is
                    // still pending and recording is running. component clears that check before
                    // dismiss(), so a quit skips this branch even if it fires onDismiss.
                    if (activity.isFirstPermissionCheck() && activity.getRecorder().isRecording()) {
                        activity.getRecorder().setState(1)
                    }
                }
            },
        )
        dialog.setCancelableFlag(true)
        return dialog
    }
}
