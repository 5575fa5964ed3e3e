package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Ignores the item passed in; the result always comes from oldData with total.
 */
private class PlayCountAction(private val viewModel: MomentViewModel, private val oldData: MomentDataWithState, private val total: Long): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
        return  viewModel.withPlayCount(oldData, total)
    }
}
