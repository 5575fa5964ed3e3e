/*
 * Creates the exit dialog that offers to record the climax version of the song instead of
 * quitting. The confirm button runs only when song data is loaded: it tells the publish context
 * the user is leaving, then passes a recorder launch with SongType.CLIMAX to afterPublishCheck.
 * The cancel button dismisses the dialog and finishes the activity. Each choice reports a
 * ProduceStat action, and a touch outside the dialog cancels it.
 */
package com.ralsavo.produce.publish

import android.view.View
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.logic.FeedbackLogic
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

internal class ExitDialog2Factory(private val activity: AudioPublishActivity) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            val message = activity.getString(R.string.produce_try_climax_tip)
            val shortVersionText = activity.getString(R.string.produce_sing_short_version)
            val quitText = activity.getString(R.string.produce_quit)
            // Action 506 is reported on every tap, even when song data is null and no recorder is
            // opened.
            val onShortVersionClick: (View) -> Unit = {
                activity.getViewModelOf().getSongData().value.let { song ->
                    if (song != null) {
                        activity.getPublishContext().onLeavePublish()
                        activity.afterPublishCheck {
                            // The song ID comes from its own data holder and falls back to 0L when
                            // that value is null.
                            activity.openAudioRecord(
                                activity.getViewModelOf().getSongIdData().value ?: 0L,
                                SongType.CLIMAX, 11
                            )
                        }
                    }
                }
                ProduceStat.setAction(506)
                ProduceStat.actionStat().report()
            }
            configDialogInfo(
                content = message,
                feedback = activity.getString(R.string.produce_feedback_having_trobule),
                confirmBtnTextContent = shortVersionText,
                confirmFeedBack = {
                    FeedbackLogic.openFeedback(activity, 3, 3)
                    ProduceStat.setAction(701)
                    ProduceStat.actionStat().report()
                },
                confirmCb = onShortVersionClick,
                cancelBtnText = quitText,
                cancelCb = {
                    dismiss()
                    activity.finish()
                },
                dismissCb = {
                    if (!it) {
                        // Only a dismissal whose flag is false reports action 507.
                        ProduceStat.setAction(507)
                        ProduceStat.actionStat().report()
                    }
                }
            )
        }.let {
            // A touch outside the dialog cancels it, which ends in the dismiss callback above.
            it.setCanceledOnTouchOutside(true)
            it
        }
    }

}
