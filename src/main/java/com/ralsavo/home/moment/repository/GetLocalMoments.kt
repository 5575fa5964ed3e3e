package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.model.moment.MomentAuthorInfo
import com.ralsavo.component.cache.CacheStore
import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.request.SongResourceRequest
import com.ralsavo.util.SLog

@Suppress("UNCHECKED_CAST")
suspend fun MomentRepository.getLocalMoments(): MutableList<MomentAuthorInfo?> {
    val arrayList = arrayListOf<MomentAuthorInfo?>()
    val list = CacheStore.read(
        localCacheKey(),
        null,
        momentListType()
    ) as ArrayList<MomentAuthorInfo?>?

    SLog.debug("MomentRepository", "get song data from local: [$list]")

    // A missing or empty cache returns a new empty list and skips both caching and preloading.
    if (list.isNullOrEmpty()) {
        return arrayList
    }

    arrayList.addAll(list)
    cacheMoments(arrayList)

    // Null entries and entries without a resourceUrl are not preloaded.
    arrayList.forEach { info ->
        info?.resourceUrl?.let { resourceUrl ->
            ResourceLoader.load(SongResourceRequest(info.songId), resourceUrl)
        }
    }
    return arrayList
}
