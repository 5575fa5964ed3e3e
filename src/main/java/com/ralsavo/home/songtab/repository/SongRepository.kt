package com.ralsavo.home.songtab.repository

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.BackendSession
import com.ralsavo.component.backend.model.common.ItemBrief
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.home.songtab.proto.AppRecommendRequest
import com.ralsavo.home.songtab.proto.GetAppRecommendResponse
import com.ralsavo.home.songtab.proto.GetSearchSongResponse
import com.ralsavo.home.songtab.proto.SearchSongRequest
import com.ralsavo.util.SLog
import sg.bigo.httplogin.result.Result2

/**
 * The songs of one song tab ([tabId]), or of a search once [setQuery] gave a key, page by page from the
 * backend. A tab's first page is kept on disk ("song_list_<tab>"), which [fetchFallback] gives back.
 */
class SongRepository {
    var tabId = 0
    private var query: String? = null
    private var nextPage = 0
    private var lastPage = false

    fun setQuery(query: String?) {
        this.query = query
        nextPage = 0
        lastPage = false
    }

    /** The first page ([isLoadMore] false) or the next one, [page] songs each; empty when none came. */
    suspend fun fetchSongs(force: Boolean, isLoadMore: Boolean, page: Int): List<ItemBrief> {
        if (!isLoadMore) {
            nextPage = 0
            lastPage = false
        } else if (lastPage) {
            return emptyList()
        }
        val key = query
        val result = if (key != null) {
            BackendSession.reqWithToken<GetSearchSongResponse>(SearchSongRequest(key, nextPage, page))
        } else {
            BackendSession.reqWithToken<GetAppRecommendResponse>(AppRecommendRequest(tabId, nextPage, page))
        }
        val data = (result as? Result2.Success)?.data?.takeIf { it.resCode == 0 }?.data
        if (data == null) {
            SLog.warn(TAG, "fetchSongs fail, tab = [$tabId] query = [$key] force = [$force] result = [$result]")
            return emptyList()
        }
        val items = data.items.orEmpty()
        lastPage = data.lastPage ?: (items.size < page)
        if (nextPage == 0 && key == null && items.isNotEmpty()) ApiCacheHelper.saveApiCache(cacheKey(), ArrayList(items))
        nextPage++
        return items
    }

    /** The tab's first page as last stored. */
    suspend fun fetchFallback(): List<ItemBrief> {
        if (query != null) return emptyList()
        return ApiCacheHelper.getApiCache<ArrayList<ItemBrief>>(cacheKey(), null, object : TypeToken<ArrayList<ItemBrief>>() {}.type)
            .orEmpty()
    }

    private fun cacheKey() = "song_list_$tabId"

    private companion object {
        const val TAG = "SongRepository"
    }
}
