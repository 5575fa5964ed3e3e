package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Plain wrapper that passes each item to predicate unchanged.
 */
private class MomentItemPredicate(private val predicate: (MomentDataWithState) -> Boolean): (MomentDataWithState) -> Boolean {
    override fun invoke(it: MomentDataWithState): Boolean {
        return predicate(it)
    }
}
