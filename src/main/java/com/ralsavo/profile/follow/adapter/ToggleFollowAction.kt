/*
 * Runs one follow toggle for a list row when invoked. It shows the button's loading state, then
 * calls FollowRepo.fetchRelation in the owner's lifecycle scope with the uid, the current relation
 * and a value from FollowRelationUtil.calcRelation. On success it copies the returned relation
 * into the item, the button and the holder. On failure it resets the button. In both cases it
 * reports the outcome to DetailStat.
 */
package com.ralsavo.profile.follow.adapter

import androidx.lifecycle.LifecycleOwner
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.profile.follow.FollowRelationUtil
import com.ralsavo.stat.DetailStat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.arch.result.Result2

class ToggleFollowAction(
    private val holder: FollowItemViewHolder,
    private val uid: Long,
    private val relation: Int,
    private val isFollowed: Boolean
) : () -> Unit {
    override fun invoke() {
        holder.binding.followButton.showLoading()
        val owner = holder.lifecycleOwner() as LifecycleOwner
        val scope = owner.lifecycleScope()
        scope.launch {
            var res = FollowRepo.fetchRelation(
                uid,
                relation,
                FollowRelationUtil.calcRelation(
                    holder.ownerId(),
                    holder.relationSource().relation
                )
            )
            delay(100L)
            val succ: Boolean
            when (res) {
                is Result2.Success -> {
                    // A missing map or a missing uid entry leaves the row unchanged, but the call
                    // still counts as a success.
                    @Suppress("UNCHECKED_CAST") val relations = res.value as Map<Long, Int>?
                    if (relations != null) {
                        val targetRelation = relations[uid]
                        if (targetRelation != null) {
                            holder.followItem()?.relation = targetRelation
                            holder.binding.followButton.setRelation(targetRelation)
                            holder.updateRelation(targetRelation)
                        }
                    }
                    succ = true
                }
                else -> {
                    // On any non-success result, the button is restored to the relation this
                    // action started with.
                    holder.binding.followButton.setRelation(relation)
                    succ = false
                }
            }
            // The action code is 10 when isFollowed is true and 9 otherwise. The report also
            // carries the success flag, the starting relation, and whether mutualFlag equals 1.
            val action = if (isFollowed) 10 else 9
            DetailStat.report(
                action,
                uid,
                succ,
                relation,
                holder.followItem()?.mutualFlag == 1,
                holder.sourcePage(),
                null,
                null,
                0L
            )
        }
    }
}
