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

        // okStr holds the quit text but is shown on the cancel button, so onCancel is the exit
        // path. The ok button opens feedback.
        dialog.setup(
            msg = title,
            ok = activity.getString(R.string.produce_feedback_having_trobule),
            cancel = okStr,
            onOk = {
                FeedbackHelper.open(activity, 1, 1)
                ProduceStat.setEvent(701)
                ProduceStat.buildParams(1).report()
            },
            onCancel = {
                activity.finish()
                StatManager.getSession()?.setStatus(0)
                ProduceStat.setEvent(503)
                ProduceStat.setCount(1)
                ProduceStat.exitParams().report()
            },
            onDismiss = { confirm ->
                if (!confirm) {
                    // A dismiss without confirm means the user stays. Only a WITHOUT_MUSIC song
                    // restarts the countdown, and a null record page skips it.
                    if (activity.peekViewModel().songTypeData().value == SongType.WITHOUT_MUSIC) {
                        activity.getRecordPage()?.restartCountDown()
                    }
                    ProduceStat.setEvent(504)
                    ProduceStat.setCount(1)
                    ProduceStat.defaultParams().report()
                }
            },
        )
        dialog.setCancelableFlag(true)
        return dialog
    }
}
