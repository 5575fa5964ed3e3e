package com.ralsavo.profile.follow.repo

import com.ralsavo.component.backend.model.user.FollowItem
import com.ralsavo.component.cache.CacheStore
import com.ralsavo.util.SLog

suspend fun FollowRepository.getLocalFollow(): ArrayList<FollowItem> {
    val items = ArrayList<FollowItem>()

    val localItems = CacheStore.get(
        cacheKey(), null, FollowItemListType().type
    ) as ArrayList<FollowItem>?
    SLog.info("FollowRepository", "get follow data from local: [$localItems]")
    // A null or empty cache returns a fresh empty list and skips mergeItems.
    if (localItems.isNullOrEmpty()) {
        return items
    }
    items.addAll(localItems)
    // Cached items go through mergeItems, just like remote pages, before being returned.
    mergeItems(items)
    return items
}
