/*
 * Fetches one page of duet moments from the backend as an extension of MomentRepository, reading
 * and changing its shared cursor, hasMore, isLoadable, moments and seenIds. A refresh resets that
 * state. The request's callback is bridged into the coroutine, and each outcome is recorded with
 * MomentLoadStat. Complete items become MomentData, and each one starts a duet download. The page
 * then passes through filterMoments and is appended to moments before updateMoments is called.
 */
package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.component.storage.sp.SongSpStore
import com.ralsavo.home.moment.proto.AppFriendsDuetListRequest
import com.ralsavo.home.moment.proto.GetAppFriendsDuetListResponse
import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun MomentRepository.getRemoteMoments(
    loadMore: Boolean,
    force: Boolean,
    seqId: Int,
): ApiResult<List<MomentData?>> {
    // a plain refresh reuses the moments already in memory
    if (!loadMore && !force && hasMore && moments.isNotEmpty()) {
        return ApiResult.Success(moments)
    }

    // A refresh starts with no cursor and an empty list. This must run before the request is
    // built, because the request reads cursor. If the request then fails, the state stays cleared.
    if (!loadMore) {
        seenIds.clear()
        moments.clear()
        cursor = null
    }

    val req = AppFriendsDuetListRequest(
        cursor = cursor.orEmpty()
    )

    MomentLoadStat.track(seqId, 2).begin()
    SLog.debug("MomentRepository", "getRemoteSongs, req = [$req]")

    // without a network the request fails at once
    val res: Result2<GetAppFriendsDuetListResponse> = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(-18080, IOException("not net"))
    } else {
        // Suspends until DuetCallback resumes the continuation; cancelling the coroutine abandons
        // the wait.
        suspendCancellableCoroutine { cc ->
            httpClientProto.doBigoRequest(req, DuetCallback(cc))
        }
    }
    // Only a Failure carries an error code and a Success counts as 0, so only failed requests can
    // reach the 401 handling.
    val resCode = (res as? Result2.Failure)?.errorCode ?: 0
    if (resCode == 401) {
        BackendHelper.handleTokenInvalid()
    }

    SLog.debug("MomentRepository", "getRemoteSongs, result = [$res]")

    // The end mark is recorded only if the network is down at this point; the branches below
    // record a result or a timeout.
    if (!NetworkUtils.isNetworkAvailable()) {
        MomentLoadStat.track(seqId, 2).end()
    }

    val resultList = arrayListOf<MomentData?>()
    when (res) {
        is Result2.Success -> {
            val body = res.data as GetAppFriendsDuetListResponse
            val data = body.data
            val size = data?.items?.size ?: 0

            MomentLoadStat.track(seqId, 2)
                .result(body.resCode, size)
            SLog.logDebug("MomentRepository", "getRemoteSongs, size = [$size]")

            if (data != null) {
                // A missing next cursor keeps the old one, so the next load more sends the same
                // cursor again.
                cursor = data.nextCursor ?: cursor

                data.items?.forEachIndexed { index, duet ->
                    val duetInfo = duet.duetInfo ?: return@forEachIndexed
                    val userInfo = duet.userInfo ?: return@forEachIndexed
                    val duetId = duetInfo.duetId
                    val songId = duetInfo.songId
                    val userId = userInfo.uid
                    val createdAt = duetInfo.timestamp
                    // Items missing the duet, song, poster or time are dropped. Missing play count
                    // and flowers become 0.
                    val author = if (duetId == null ||
                        songId == null ||
                        userId == null ||
                        createdAt == null
                    ) null else {
                        MomentData(
                            duetId = duetId,
                            nickName = userInfo.nickName,
                            avatar = userInfo.avatar,
                            uid = userId,
                            songName = duetInfo.songName,
                            duetUrl = duetInfo.duetUrl,
                            songId = songId,
                            coverImage = duetInfo.coverImage,
                            timestamp = createdAt,
                            playCount = duetInfo.playCount ?: 0L,
                            flowers = duetInfo.recvFlowers ?: 0,
                            activityInfo = duetInfo.activityInfo?.firstOrNull(),
                            tag = duet.labels,
                            relation = duet.relation ?: 0,
                            singerName = duetInfo.singerName,
                            songType = duetInfo.resourceItem?.itemType,
                            itemId = duetInfo.resourceItem?.itemId,
                            duetType = duetInfo.duetType,
                        )
                    }

                    if (author == null) {
                        return@forEachIndexed
                    }

                    // Only the first raw item can raise the stored max sort key, and only with a
                    // newer time. If that item was dropped, this page never updates the key. For
                    // example, a stored key of 100 and a first item at 120 saves 120.
                    if (index == 0 && author.timestamp > SongSpStore.maxSortKey()) {
                        SongSpStore.saveMaxSortKey(author.timestamp)
                    }

                    // Relations are cached and downloads started before filterMoments runs, so
                    // this also happens for moments it later removes.
                    RelationManager.cacheRelation(author.uid, author.relation)

                    resultList.add(author)
                    author.duetUrl?.let { resourceUrl ->
                        ResourceRepository.download(DuetResource(author.duetId), resourceUrl)
                    }
                }

                // A missing flag leaves hasMore unchanged.
                hasMore = data.hasMore ?: hasMore
            }
        }

        is Result2.Failure -> {
            if (res.errorCode == 408) {
                MomentLoadStat.track(seqId, 2)
                    .timeout()
            } else {
                MomentLoadStat.track(seqId, 2)
                    .result(res.errorCode, -1)
            }
            // Every failure returns the same -1, so callers cannot tell server errors from network
            // errors.
            return ApiResult.Error(-1)
        }
    }

    val newList = filterMoments(resultList)

    // isLoadable follows the filtered page. A page whose items were all dropped still returns
    // Success but sets it false.
    isLoadable = newList.isNotEmpty()
    moments.addAll(newList)

    updateMoments(loadMore, newList)

    return ApiResult.Success(newList)
}
