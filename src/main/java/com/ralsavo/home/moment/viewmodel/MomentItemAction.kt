package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Plain wrapper; the result is whatever action returns.
 */
private class MomentItemAction(private val action: (MomentDataWithState) -> MomentDataWithState): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
       return action(it)
    }
}
