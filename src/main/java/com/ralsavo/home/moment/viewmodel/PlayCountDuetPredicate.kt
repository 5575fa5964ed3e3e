package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * 按二重唱ID匹配动态
 *
 * @property duetId 二重唱ID
 */
private class PlayCountDuetPredicate(private val duetId: Long): (MomentDataWithState) -> Boolean {
    /**
     * Same match as DuetIdPredicate: the moment id equals duetId.
     */
    override fun invoke(it: MomentDataWithState): Boolean {
        return it.moment.id == duetId
    }
}
