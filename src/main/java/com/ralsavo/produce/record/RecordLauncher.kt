/*
 * Opens the audio-record route with the song, its type as an enum ordinal, the source tab, the
 * activity id and a start and end time, then finishes the calling activity.
 */
package com.ralsavo.produce.record

import android.app.Activity
import com.ralsavo.component.backend.model.song.SongType
import sg.bigo.mobile.android.srouter.api.SRouter

/** Opens the record screen to sing [songId] as [singType] again; it starts by itself once loaded. */
object RecordLauncher {
    fun launch(activity: Activity, songId: Long, singType: SongType, startTime: Int, endTime: Int, fromTabId: Int, activityId: Long) {
        SRouter.getInstance().route("/produce/audioRecord")
            .putLongExtra("item_id", songId)
            .putIntExtra("item_type", singType.ordinal)
            .putIntExtra("from_tab_id", fromTabId)
            .putLongExtra("activity_id", activityId)
            .putIntExtra("start_time", startTime)
            .putIntExtra("end_time", endTime)
            .putBooleanExtra("is_need_auto_start")
            .start(activity)
        // Finishing after start() leaves the new record screen in place of the caller.
        activity.finish()
    }
}
