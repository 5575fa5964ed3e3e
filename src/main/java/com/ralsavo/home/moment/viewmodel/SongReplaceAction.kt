package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Plain wrapper that returns the result of replace for each item.
 */
private class SongReplaceAction(private val replace: (MomentDataWithState) -> MomentDataWithState): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
        return replace(it)
    }
}
