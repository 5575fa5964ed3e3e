/*
 * Opens the publish screen once a take is finished, passing the recorded item's details and the
 * activity's tab and position context.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.produce.publish.AudioPublishActivity
import kotlin.jvm.internal.Ref

internal class NotifyFinishAction(
    private val item: RecordItemDetail,
    private val activity: AudioRecordActivity,
    private val climaxItemId: Ref.LongRef,
    private val withoutMusicItemId: Ref.LongRef
) : () -> Unit {
    override fun invoke() {
        // A missing item id becomes 0 and a missing type becomes SongType.ORIGINAL. The two Ref
        // holders are read at call time, so values written after construction are the ones passed.
        AudioPublishActivity.showActivity(
            activity,
            item.itemId ?: 0,
            item.itemType ?: SongType.ORIGINAL,
            item.title,
            item.singerName,
            activity.recordPage?.getVerseStart() ?: 0,
            activity.fromTabId,
            climaxItemId.element,
            withoutMusicItemId.element,
            item.coverImage,
            activityId = activity.activityId,
            tabName = activity.keyTabName,
            keyItemPosition = activity.keyItemPosition
        )
    }
}
