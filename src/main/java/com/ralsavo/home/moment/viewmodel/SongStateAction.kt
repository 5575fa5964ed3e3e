package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Only state changes; a mediaInfo set earlier by SongMediaInfoAction is not kept.
 */
private class SongStateAction(private val state: Int): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
        // the remaining constructor values fall back to their defaults
        return MomentDataWithState(it.moment, this@SongStateAction.state, it.extra)
    }
}
