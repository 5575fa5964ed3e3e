package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

/**
 * The duet detail page's events: an [actionParam] (1 shown, 2 left, 3 seek, 9 follow, 10 unfollow, 1xx a control
 * tapped) with the duet, its author and how far it was played.
 */
object DetailStat : EventReporter("duet_detail") {
    private val duet = ParamSetter("duet_id")
    private val uid = ParamSetter("uid")
    private val song = ParamSetter("song_id")
    private val duration = ParamSetter("duration")
    private val progress = ParamSetter("progress")
    private val from = ParamSetter("from")
    private val prevFrom = ParamSetter("prev_from")
    private val notification = ParamSetter("notification")
    private val result = ParamSetter("result")
    private val relation = ParamSetter("relation")
    private val friend = ParamSetter("is_friend")
    private val source = ParamSetter("source")

    /** The page shown, opened [fromPage] (after [prevPage]), [notify] the push it came from. */
    fun report(totalDuration: Int, fromPage: Int, prevPage: Int, notify: Int?) {
        duration.setValue(totalDuration); from.setValue(fromPage); prevFrom.setValue(prevPage); notification.setValue(notify)
        actionParam.setValue(1).report()
    }

    fun reportPause() = actionParam.setValue(2).report()

    fun reportSeek(uid: Long?, duetId: Long?, songId: Long?, totalDuration: Int, percent: Int) {
        this.uid.setValue(uid); duet.setValue(duetId); song.setValue(songId); duration.setValue(totalDuration); progress.setValue(percent)
        actionParam.setValue(3).report()
    }

    fun reportFollowClick(action: Int, uid: Long, success: Boolean, relation: Int, isFriend: Boolean, source: Int, totalDuration: Int) {
        this.uid.setValue(uid); result.setValue(success); this.relation.setValue(relation); friend.setValue(isFriend)
        this.source.setValue(source); duration.setValue(totalDuration)
        actionParam.setValue(action).report()
    }

    fun reportAction(action: Int, duetId: Long) {
        duet.setValue(duetId)
        actionParam.setValue(action).report()
    }
}
