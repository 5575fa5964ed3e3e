package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.proto.profile.MySongItem

/**
 * Ignores its argument and always returns the changed item.
 */
internal class AudioDetailViewModelNotifyUserSongsChanged12(
    private val changed: MySongItem
) : Function1<MySongItem, MySongItem> {
    override fun invoke(it: MySongItem): MySongItem {
        return changed
    }
}
