/*
 * Click handler that restarts the record context, then selects SongType.WITHOUT_MUSIC with true as
 * the second argument, and then reports stat action 509. The clicked view is ignored.
 */
package com.ralsavo.produce.record

import android.view.View
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.report
import com.ralsavo.produce.stat.ProduceStat
import kotlin.jvm.internal.Lambda

internal class ExitGuideToWithoutMusicConfirmClick(
    private val activity: AudioRecordActivity,
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(it: View) {
        activity.recordContext.restart()
        activity.onSongTypeSelected(SongType.WITHOUT_MUSIC, true)
        ProduceStat.setAction(509)
        ProduceStat.actionStat().report()
    }
}
