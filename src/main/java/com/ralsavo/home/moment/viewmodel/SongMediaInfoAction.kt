package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState

/**
 * Keeps moment, state and extra, and sets only mediaInfo.
 */
private class SongMediaInfoAction(private val mediaInfo: Int): (MomentDataWithState) -> MomentDataWithState {
    override fun invoke(it: MomentDataWithState): MomentDataWithState {
        // the fourth constructor value falls back to its default
        return MomentDataWithState(it.moment, it.state, it.extra, mediaInfo = mediaInfo)
    }
}
