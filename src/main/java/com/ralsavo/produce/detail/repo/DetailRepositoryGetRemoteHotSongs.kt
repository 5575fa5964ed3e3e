/*
 * Loads one page of popular duet items for DetailRepository. A plain refresh is served from the
 * cache; any other call fetches from the backend using the stored cursor. The fetched items pass
 * through mergeSongs, and the merged list is both returned and appended to cachedSongs. So cursor,
 * hasMore, hasNext and cachedSongs are shared state that every fetching call reads and updates.
 */
package com.ralsavo.produce.detail.repo

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListResponse
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListData
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListRequest
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取热门歌曲
 */
internal suspend fun getRemoteHotSongs(loadMore: Boolean, force: Boolean): ApiResult<List<DuetListItem>> {
    // Example: loadMore=false and force=false with 20 cached items returns those 20 without a
    // request, while an empty cache falls through to a fetch.
    if (!loadMore && !force && DetailRepository.hasCachedSongs()) {
        if (DetailRepository.cachedSongs.isNotEmpty()) {
            return ApiResult.Success(DetailRepository.cachedSongs)
        }
    }

    // A fresh load resets paging before the request is sent, so a failed fetch leaves the cache
    // empty.
    if (!loadMore) {
        DetailRepository.pendingSongs.clear()
        DetailRepository.cachedSongs.clear()
        DetailRepository.cursor = null
    }

    val req = GetPopularDuetListRequest(2, DetailRepository.cursor ?: "")

    SLog.warn("FollowRepository", "getRemoteFollows, req = [$req]")
    val result = if (NetworkUtils.isNetworkAvailable()) {
        suspendCancellableCoroutine<Result2<GetPopularDuetListResponse>> { cont ->
            httpClientProto.doBigoRequest(
                req,
                RemoteSongsFetchCallback(cont),
                null,
            )
        }
    } else {
        Result2.Failure(-18080, IOException("not net"))
    }

    // A 401 failure calls handleTokenInvalid before the error is returned.
    if (result is Result2.Failure && result.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }

    SLog.warn("FollowRepository", "getRemoteFollows, result = [$result]")
    val songs: MutableList<DuetListItem> = mutableListOf()
    if (result is Result2.Success) {
        val data: GetPopularDuetListData? = result.data.data
        val list = data?.duetList
        val length = if (data != null && list != null) list.size else 0
        SLog.info("FollowRepository", "getRemoteHotSongs, size = [$length]")

        if (data != null) {
            // The cursor advances only when the server sends a page context; otherwise the next
            // loadMore reuses the old one.
            data.pageContext?.let {
                DetailRepository.cursor = it
            }
            data.duetList?.let {
                songs.addAll(it)
            }
            data.lastPage?.let { DetailRepository.hasMore = !it }
        }
    } else if (result is Result2.Failure) {
        return ApiResult.Error(-1)
    }

    val songsToReturn = DetailRepository.mergeSongs(songs)
    DetailRepository.hasNext = songsToReturn.isNotEmpty()

    DetailRepository.cachedSongs.addAll(songsToReturn)

    return ApiResult.Success(songsToReturn)
}
