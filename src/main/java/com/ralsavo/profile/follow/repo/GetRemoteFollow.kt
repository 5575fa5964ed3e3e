/*
 * Loads one page of the follow list from the backend and folds it into the repository's state:
 * items, seenKeys, cursor and hasMore. A first-page call without force returns the kept items when
 * a cache exists. Otherwise a first-page call clears that state before requesting. Each item that
 * has both a uid and a relation has its relation saved to FollowRepo. The page is then passed
 * through mergeItems, appended to items, saved to the cache and put in FollowItemCache.
 */
package com.ralsavo.profile.follow.repo

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.profile.follow.proto.FollowRequest
import com.ralsavo.profile.follow.proto.PCS_GetFollowDataRes
import com.ralsavo.util.SLog
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.result.Result2
import sg.bigo.httplogin.ext.doBigoRequest

suspend fun FollowRepository.getRemoteFollow(
    loadMore: Boolean,
    force: Boolean
): ApiResult<List<FollowItem>> {
    // This is the fast path: it is taken only for a first page, without force, when both a cache
    // and kept items exist.
    if (!loadMore && !force && hasCache() && items.isNotEmpty()) {
        return ApiResult.Success(items)
    }
    // A first page starts over, so the earlier items, seen keys and cursor must not leak into it.
    if (!loadMore) {
        seenKeys.clear()
        items.clear()
        cursor = null
    }
    // A null cursor is sent as an empty string when requesting the first page.
    val pageCursor = cursor ?: ""
    val req = FollowRequest(
        userId(),
        requestTag(),
        pageCursor
    )
    SLog.info("FollowRepository", "getRemoteFollows, req = [$req]")
    // Without a network, a Failure is built and no request is sent.
    val result = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(-18080, IOException("not net"))
    } else {
        val client = httpClientProto
        // The coroutine suspends until ContinuationCallback resumes it with the request's result.
        val result = suspendCancellableCoroutine<Result2<*>> {
            val callback = ContinuationCallback(it)
            client.doBigoRequest(req, callback, null)
        }
        // A 401 triggers token handling, but the result still goes on as a failure.
        if ((result as? Result2.Failure)?.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        result
    }
    SLog.info("FollowRepository", "getRemoteFollows, result = [$result]")
    val newItems = ArrayList<FollowItem>()
    when (result) {
        is Result2.Success -> {
            val res = (result.data as PCS_GetFollowDataRes).data
            val size = res?.items?.size ?: 0
            SLog.debug("FollowRepository", "getRemoteFollows, size = [$size]")
            if (res != null) {
                val c = res.cursor
                // A null cursor in the response keeps the previous cursor.
                if (c != null) {
                    cursor = c
                }
                val rawItems = res.items
                if (rawItems != null) {
                    for (item in rawItems) {
                        // Items lacking a uid or a relation are skipped entirely.
                        val uid = item.uid ?: continue
                        val relation = item.relation ?: continue
                        FollowRepo.saveRelation(uid, relation)
                        newItems.add(item)
                    }
                }
            }
        }
        is Result2.Failure -> {
            // Any failure returns Error(-1) and leaves the state as it was after the reset above.
            return ApiResult.Error(-1)
        }
        else -> {}
    }
    val filtered = mergeItems(newItems)
    // hasMore becomes false only when the merged page is empty. A result that is neither Success
    // nor Failure also yields an empty page.
    hasMore = filtered.isNotEmpty()
    items.addAll(filtered)
    saveToCache(loadMore, filtered)
    FollowItemCache.putAll(filtered)
    return ApiResult.Success(filtered)
}
