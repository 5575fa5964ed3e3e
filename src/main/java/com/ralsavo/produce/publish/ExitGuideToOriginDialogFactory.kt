/*
 * Creates the exit dialog that suggests recording the original version of the song instead of
 * quitting. Confirming only acts when song data is loaded: it notifies the publish context of
 * leaving and passes a recorder launch with SongType.ORIGINAL to afterPublishCheck. Quitting
 * dismisses the dialog and finishes the activity. Unlike the other exit dialogs, it passes no
 * feedback text.
 */
package com.ralsavo.produce.publish

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

class ExitGuideToOriginDialogFactory(private val activity: AudioPublishActivity) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            configDialogInfo(
                content = activity.getString(R.string.produce_try_origin_tip),
                confirmBtnTextContent = activity.getString(R.string.produce_to_record),
                confirmCb = {
                    activity.getViewModelOf().getSongData().value.let { song ->
                        if (song != null) {
                            activity.getPublishContext().onLeavePublish()
                            activity.afterPublishCheck {
                                // The ID is taken from the loaded song itself, so no fallback is
                                // needed, and action 512 is reported even when the song is null.
                                activity.openAudioRecord(
                                    song.songId, SongType.ORIGINAL,
                                    12
                                )
                            }
                        }
                    }
                    ProduceStat.setAction(512)
                    ProduceStat.actionStat().report()
                },
                cancelBtnText = activity.getString(R.string.produce_quit),
                cancelCb = {
                    dismiss()
                    activity.finish()
                },
                dismissCb = {
                    if (!it) {
                        // Only a dismissal whose flag is false reports action 513.
                        ProduceStat.setAction(513)
                        ProduceStat.actionStat().report()
                    }
                }
            )

        }.let {
            it.setCanceledOnTouchOutside(true)
            it
        }
    }

}
