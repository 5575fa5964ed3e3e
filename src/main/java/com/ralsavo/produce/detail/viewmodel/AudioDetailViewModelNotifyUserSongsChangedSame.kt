/*
 * Returns true for an item whose duetId equals the stored changed item's duetId, whatever its
 * other fields.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.proto.profile.MySongListItem

internal class AudioDetailViewModelNotifyUserSongsChangedSame(
    private val changed: MySongListItem
) : Function1<MySongListItem, Boolean> {
    override fun invoke(it: MySongListItem): Boolean {
        return changed.duetId == it.duetId
    }
}
