/*
 * Asks FollowRepo to update the relation with uid, reports the outcome to DetailStat, then sets
 * the relation view from the result. The follow check on the passed relation picks the stat
 * action.
 */
package com.ralsavo.home.moment.viewholder

import com.ralsavo.component.backend.model.moment.MomentAuthorInfo
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.DetailStat
import com.ralsavo.util.RelationUtil
import sg.bigo.arch.result.Result2

/**
 * 切换关注关系协程
 */
internal class ToggleRelationCoroutine(
    private val holder: MomentViewHolder,
    private val momentData: MomentAuthorInfo,
    private val relation: Int,
    private val uid: Long,
) {
    public suspend fun run() {
        val isFollow = RelationUtil.isFollowRelation(relation)
        // A tabType of 2 gives 1, and every other tab gives 14.
        val statSource = if (holder.tabType() == 2) {
            1
        } else {
            14
        }
        val result = FollowRepo.updateRelation(uid, relation, 0)
        // Action is 10 when the passed relation counts as a follow relation, else 9.
        val action = if (isFollow) 10 else 9
        // The play position is reported only when the current song's id matches the momentId,
        // otherwise 0.
        DetailStat.report(
            action,
            uid,
            result is Result2.Success,
            relation,
            !isSelf(holder),
            statSource,
            momentData.momentId(),
            momentData.pageId(),
            if (SongPlayer.currentSong()?.songId() == momentData.momentId()) SongPlayer.playPosition() else 0,
        )

        if (result is Result2.Success) {
            val relationMap = result.value
            // The relation for uid comes from the returned map. It falls back to the passed
            // relation if the map is null or lacks uid.
            val followed = relationMap?.get(uid) ?: relation
            // The view is only changed when the resulting relation is not a follow relation.
            if (!RelationUtil.isFollowRelation(followed)) {
                // Shows the relation that was returned.
                holder.binding().relationView.setRelation(followed)
            }
        } else {
            // On failure the view is reset to the relation passed in.
            holder.binding().relationView.setRelation(relation)
        }
    }
}
