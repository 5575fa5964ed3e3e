package com.ralsavo.home.moment.viewholder

import androidx.lifecycle.LifecycleOwner
import com.ralsavo.component.backend.model.moment.MomentAuthorInfo
import com.ralsavo.home.stat.MomentStat
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope

/**
 * 切换关注关系
 */
internal class ToggleRelationLambda(
    private val momentData: MomentAuthorInfo,
    private val holder: MomentViewHolder,
) : Function2<Long, Int, Unit> {

    /**
     * The view is reset and the follow stat sent right away, before the launched update finishes.
     */
    override fun invoke(uid: Long, relation: Int) {
        holder.binding().relationView.reset()
        // Throws if the holder's lifecycle owner is not a LifecycleOwner.
        (holder.lifecycleOwner() as LifecycleOwner).lifecycleScope().launch {
            ToggleRelationCoroutine(holder, momentData, relation, uid).run()
        }
        MomentStat.reportFollow(
            momentData.momentId(),
            momentData.uid(),
            statSource(holder).info().source(),
            !isSelf(holder),
            holder.tabType(),
        )
    }
}
