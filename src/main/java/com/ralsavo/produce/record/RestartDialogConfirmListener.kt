package com.ralsavo.produce.record

import android.view.View
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.produce.stat.RecordSource

internal class RestartDialogConfirmListener(
    private val dialogProvider: RestartDialogFactory
) : (View) -> Unit {
    override fun invoke(it: View) {
        val activity = dialogProvider.activity

        // 根据伴奏的种类去重新录制: the take is dropped and the page of the same type starts a new one
        // once it is back (without music, after its count-down).
        activity.viewModel.selectSongType(activity.viewModel.songType.value ?: SongType.NONE)
        activity.recordContext.restart()
        // The source is set only when the session exists; it must be set before code 403 is
        // reported.
        ProduceStat.recordStat()?.setRecordSource(RecordSource.FROM_RE_SING_RECORD)
        ProduceStat.setAction(403)
        ComponentStat.report(ProduceStat.actionStat())
    }
}
