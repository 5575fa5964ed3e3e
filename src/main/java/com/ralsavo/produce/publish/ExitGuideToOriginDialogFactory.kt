package com.ralsavo.produce.publish

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

class ExitGuideToOriginDialogFactory(private val activity: AudioPublishActivity) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        // Offers re-recording in the original version, or quitting.
        return CommonDialog(activity).apply {
            setup(
                message = activity.getString(R.string.produce_try_origin_tip),
                positiveText = activity.getString(R.string.produce_to_record),
                onPositiveClick = {
                    activity.getViewModelOf().getSongData().getValue().let { song ->
                        if (song != null) {
                            // Unlike the short-version dialog, this uses the loaded song's own id,
                            // so there is no 0L fallback.
                            activity.getPublishContext().onLeavePublish()
                            activity.afterPublishCheck {
                                activity.openAudioRecord(
                                    song.getSongId(), SongType.ORIGINAL,
                                    12
                                )
                            }
                        }
                    }
                    ProduceStat.setAction(512)
                    ProduceStat.setSource(2)
                    ProduceStat.buildDialogEvent().report()
                },
                negativeText = activity.getString(R.string.produce_quit),
                onNegativeClick = {
                    dismiss()
                    activity.finish()
                },
                onDismiss = {
                    if (!it) {
                        // Recorded only when onDismiss receives false. Quitting through the
                        // negative button records no stats.
                        ProduceStat.setAction(513)
                        ProduceStat.setSource(2)
                        ProduceStat.buildDialogEvent().report()
                    }
                }
            )

        }.let {
            it.setCancelOutside(true)
            it
        }
    }

}
