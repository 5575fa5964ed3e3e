/*
 * Reports duet-detail events under one reporter, telling them apart by the action value: 1 on
 * open, 2 resume, 3 stay, 4 and 5 the two sing buttons, 6 volume change and 7 the user's songs
 * shown. reportProgress sends whatever action its caller passes. Each method first sets its
 * ParamSetters and then reports the action. The song count is stored by setSongCount and sent only
 * when reportUserSongsExposure runs.
 */
package com.ralsavo.produce.stat

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.stat.EventReporter
import com.ralsavo.util.CodeMapper
import sg.bigo.arch.result.Result2

/** What a duet detail's viewer does with it: plays and pauses, how long they stay, the sing buttons, the volume. */
object ProduceDetailStat : EventReporter("produce_detail") {
    private val duet = ParamSetter("duet_id")
    private val song = ParamSetter("song_id")
    private val from = ParamSetter("from")
    private val duration = ParamSetter("duration")
    private val notification = ParamSetter("notification")
    private val progress = ParamSetter("progress")
    private val stay = ParamSetter("stay")
    private val personType = ParamSetter("person_type")
    private val volume = ParamSetter("volume")
    private val count = ParamSetter("count")
    /**
     * Held between setSongCount and reportUserSongsExposure. It is 0 if no count was set first,
     * and it keeps the last count for later exposures.
     */
    private var songCount = 0

    fun report(duetId: Long, songId: String?, fromPage: Int, totalDuration: Int, notify: Int) {
        duet.setValue(duetId); song.setValue(songId); from.setValue(fromPage); duration.setValue(totalDuration); notification.setValue(notify)
        actionParam.setValue(1).report()
    }

    fun reportResume() = actionParam.setValue(2).report()

    fun reportProgress(action: Int, position: Int) {
        progress.setValue(position)
        actionParam.setValue(action).report()
    }

    fun reportStay(millis: Long, totalDuration: Int) {
        stay.setValue(millis); duration.setValue(totalDuration)
        actionParam.setValue(3).report()
    }

    fun reportSingClick(type: Int) {
        personType.setValue(type)
        actionParam.setValue(4).report()
    }

    fun reportDuetClick(type: Int) {
        personType.setValue(type)
        actionParam.setValue(5).report()
    }

    fun reportVolumeChange(percent: Int, position: Int) {
        volume.setValue(percent); progress.setValue(position)
        actionParam.setValue(6).report()
    }

    fun setSongCount(count: Int) {
        songCount = count
    }

    fun reportUserSongsExposure() {
        count.setValue(songCount)
        actionParam.setValue(7).report()
    }

    /** Who the duet's author is to the viewer: 0 the viewer, 1 followed by them, 2 not followed. */
    suspend fun getPersonType(uid: Long): Int {
        if (AccountManager2.isMyself(uid)) return 0
        // A failed query, or a Success with a null value, is read as relation 0 before the
        // isOddMode check.
        val relation = (RelationManager.queryRelation(uid) as? Result2.Success)?.value ?: 0
        return if (CodeMapper.isOddMode(relation)) 1 else 2
    }
}
