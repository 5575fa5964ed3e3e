/*
 * Ignores its argument and returns the stored changed item, so a mapping swaps in the new version.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.proto.profile.MySongListItem

internal class AudioDetailViewModelNotifyUserSongsChangedReplace(
    private val changed: MySongListItem
) : Function1<MySongListItem, MySongListItem> {
    override fun invoke(it: MySongListItem): MySongListItem {
        return changed
    }
}
