package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.proto.profile.MySongItem

/**
 * Matches items whose id equals the changed item's id.
 */
internal class AudioDetailViewModelNotifyUserSongsChanged11(
    private val changed: MySongItem
) : Function1<MySongItem, Boolean> {
    override fun invoke(it: MySongItem): Boolean {
        return changed.id == it.id
    }
}
