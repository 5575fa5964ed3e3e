package com.ralsavo.home.moment.viewholder

import com.ralsavo.component.backend.model.moment.MomentAuthorInfo

/**
 * 按动态作者的 uid 和关系切换关注
 */
internal class ToggleRelationCallback(
    private val toggleFollowRelation: ToggleRelationLambda,
    private val momentData: MomentAuthorInfo,
) : Function0<Unit> {

    /**
     * Reads the author's uid and relation when clicked, not when created.
     */
    override fun invoke() {
        toggleFollowRelation(momentData.uid(), momentData.relation())
    }
}
