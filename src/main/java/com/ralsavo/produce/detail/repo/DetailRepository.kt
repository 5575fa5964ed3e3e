package com.ralsavo.produce.detail.repo

import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.component.resource.api.ApiResult

/** The popular duets the detail screen's hot song list pages through ([getRemoteHotSongs] fetches them). */
object DetailRepository {
    val cachedSongs = mutableListOf<DuetListItem>()
    /** The ids of the duets handed out since the first page. */
    val pendingSongs = mutableSetOf<Long>()
    var cursor: String? = null
    var hasMore = true
    var hasNext = true

    fun hasMore() = hasMore

    fun hasCachedSongs() = cachedSongs.isNotEmpty()

    /** The songs of [list] not handed out yet, which are marked handed out. */
    fun mergeSongs(list: List<DuetListItem>): List<DuetListItem> = list.filter { song -> song.duetId.let { it == null || pendingSongs.add(it) } }

    suspend fun fetchDetails(force: Boolean, loadMore: Boolean): ApiResult<List<Any>> = getRemoteHotSongs(loadMore, force)
}
