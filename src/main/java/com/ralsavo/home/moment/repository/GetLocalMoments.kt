/*
 * Loads cached moments, passes them to cacheMoments and starts a download of each duet resource; a
 * missing or empty cache returns an empty list.
 */
package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.util.SLog

suspend fun MomentRepository.getLocalMoments(): MutableList<MomentData?> {
    val arrayList = arrayListOf<MomentData?>()
    val list = ApiCacheHelper.getApiCache<ArrayList<MomentData?>>(
        localCacheKey(),
        null,
        momentListType()
    )

    SLog.debug("MomentRepository", "get song data from local: [$list]")

    if (list.isNullOrEmpty()) {
        return arrayList
    }

    arrayList.addAll(list)
    cacheMoments(arrayList)

    // Null entries stay in the returned list and are skipped only when downloads start.
    arrayList.forEach { info ->
        info?.duetUrl?.let { resourceUrl ->
            ResourceRepository.download(DuetResource(info.duetId), resourceUrl)
        }
    }
    return arrayList
}
