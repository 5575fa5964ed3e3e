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

        // Cancel is the "to record" action here, and quit goes through component. allowCancel is
        // passed only by this dialog.
        dialog.setup(
            msg = msg,
            ok = activity.getString(R.string.produce_feedback_having_trobule),
            cancel = okStr,
            onOk = {
                FeedbackHelper.open(activity, 1, 1)
            },
            onCancel = {
                activity.getRecorder().stop()
                if (activity.peekViewModel().isOriginalEnabled()) {
                    // This falls back to CLIMAX when the original track is not enabled.
                    activity.applySongType(SongType.ORIGINAL)
                } else {
                    activity.applySongType(SongType.CLIMAX)
                }
                ProduceStat.setEvent(512)
                ProduceStat.defaultParams().report()
            },
            allowCancel = true,
            dialogName = activity.getString(R.string.produce_quit),
            component = {
                activity.clearFirstPermissionCheck()
                dialog.dismiss()
                activity.finish()
            },
            onDismiss = { confirm ->
                if (!confirm) {
                    ProduceStat.setEvent(513)
                    ProduceStat.defaultParams().report()
                    // This is the same guarded reset as in the climax guide, and it relies on
                    // component clearing the check first.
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
