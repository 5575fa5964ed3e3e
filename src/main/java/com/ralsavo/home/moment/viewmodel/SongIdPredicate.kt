package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState
import com.ralsavo.component.resource.api.SongPlayInfo

private class SongIdPredicate(private val res: SongPlayInfo): (MomentDataWithState) -> Boolean {
    override fun invoke(it: MomentDataWithState): Boolean {
        // Matches the moment whose id equals the id from the play info.
        return it.moment.id == res.id()
    }
}
