package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Ignores the item passed in and always rebuilds from oldData with flowerCnt.
 */
private class FlowerCountAction(private val viewModel: MomentViewModel, private val oldData: MomentDataWithState, private val flowerCnt: Int): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
        return  viewModel.withFlowerCount(oldData, flowerCnt)
    }
}
