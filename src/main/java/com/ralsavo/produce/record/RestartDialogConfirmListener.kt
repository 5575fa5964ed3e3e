package com.ralsavo.produce.record

import android.view.View
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.produce.stat.RecordSource

internal class RestartDialogConfirmListener(
    private val dialogProvider: RestartDialogProvider
) : (View) -> Unit {
    override fun invoke(it: View) {
        val activity = dialogProvider.activity

        // 根据伴奏的种类去重新录制
        if (AudioRecordActivity.peekViewModel(activity).songTypeData().currentValue() == SongType.WITHOUT_MUSIC) {
            // Without music, the record page is prepared first; if recordPage is null, this step
            // is skipped.
            activity.recordPage?.preStart()
            AudioRecordActivity.getViewModel(activity).startWithoutMusic()
        } else {
            // With music, the record panel is shown only after startWithMusic() is called.
            AudioRecordActivity.getViewModel(activity).startWithMusic()
            AudioRecordActivity.setRecordPanelVisible(activity, true)
        }
        // The source is set only when recordExitStat exists; it must be set before createStat()
        // reports code 403.
        ProduceStat.recordExitStat?.source = RecordSource.FROM_RE_SING_RECORD
        ProduceStat.code = 403
        ComponentStat.report(ProduceStat.createStat())
    }
}
