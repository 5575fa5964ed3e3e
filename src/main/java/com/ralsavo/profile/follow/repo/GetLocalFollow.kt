/*
 * Reads the follow list stored under cacheKey() through ApiCacheHelper and returns it after
 * calling mergeItems. If nothing is stored, it returns an empty list.
 */
package com.ralsavo.profile.follow.repo

import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.util.SLog

suspend fun FollowRepository.getLocalFollow(): ArrayList<FollowItem> {
    val items = ArrayList<FollowItem>()

    val localItems = ApiCacheHelper.getApiCache<ArrayList<FollowItem>>(
        cacheKey(), null, FollowItemListType().type
    )
    SLog.info("FollowRepository", "get follow data from local: [$localItems]")
    // A null or empty cache returns the fresh empty list and skips mergeItems.
    if (localItems.isNullOrEmpty()) {
        return items
    }
    items.addAll(localItems)
    mergeItems(items)
    return items
}
