package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.BackendSession
import com.ralsavo.component.backend.model.moment.MomentAuthorInfo
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.component.http.HttpClients
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.request.SongResourceRequest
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

/**
 * Loads one page of friends' duets. A load-more continues from the stored cursor. Any HTTP failure
 * returns Failure(-1), and success returns only the filtered new page, not the whole list.
 */
suspend fun MomentRepository.getRemoteMoments(
    loadMore: Boolean,
    force: Boolean,
    seqId: Int,
): ApiResult<List<MomentAuthorInfo?>> {
    // a plain refresh reuses the moments already in memory
    if (!loadMore && !force && hasMore && moments.isNotEmpty()) {
        return ApiResult.Success(moments)
    }

    // A refresh drops seen ids, moments and the cursor, so the request goes out with an empty
    // cursor and asks for the first page.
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
    val res = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(-18080, IOException("not net"))
    } else {
        suspendCancellableCoroutine { cc ->
            HttpClients.protoClient().doBigoRequest(req, DuetCallback(cc), null)
        }
    }
    // Only a failure carries a code, and success maps to 0, so only a failed 401 logs the session
    // out. The failure itself is still handled below.
    val resCode = (res as? Result2.Failure)?.errorCode ?: 0
    if (resCode == 401) {
        BackendSession.logout()
    }

    SLog.debug("MomentRepository", "getRemoteSongs, result = [$res]")

    // Network is checked again after the request, and the load stat is ended here only while it is
    // still unavailable.
    if (!NetworkUtils.isNetworkAvailable()) {
        MomentLoadStat.track(seqId, 2).end()
    }

    val resultList = arrayListOf<MomentAuthorInfo?>()
    when (res) {
        is Result2.Success -> {
            val body = res.data as GetAppFriendsDuetListResponse
            val data = body.data
            val size = data?.items?.size ?: 0

            MomentLoadStat.track(seqId, 2)
                .result(body.resCode, size)
            SLog.logDebug("MomentRepository", "getRemoteSongs, size = [$size]")

            if (data != null) {
                // A page without nextCursor keeps the previous cursor for the next load-more.
                cursor = data.nextCursor ?: cursor

                data.items?.forEachIndexed { index, duet ->
                    val songInfo = duet.songInfo ?: return@forEachIndexed
                    val userInfo = duet.user ?: return@forEachIndexed
                    val songId = songInfo.songId
                    val sortKey = songInfo.sortKey
                    val userId = userInfo.userId
                    val createdAt = songInfo.createdAt
                    // Items missing songId, sortKey, userId or createdAt are dropped. Missing play
                    // count, rank and position become 0, and only the first singer is kept.
                    val author = if (songId == null ||
                        sortKey == null ||
                        userId == null ||
                        createdAt == null
                    ) null else {
                        MomentAuthorInfo(
                            songId = songId,
                            userName = userInfo.userName,
                            userAvatar = userInfo.userAvatar,
                            userId = userId,
                            songName = songInfo.songName,
                            songCover = songInfo.songCover,
                            sortTime = sortKey,
                            songVersion = songInfo.songVersion,
                            createdAt = createdAt,
                            playCount = songInfo.playCount ?: 0L,
                            rank = songInfo.rank ?: 0,
                            singer = songInfo.singers?.takeIf { it.size > 0 }
                                ?.get(0),
                            extra = duet.extra,
                            position = duet.position ?: 0,
                            resourceUrl = songInfo.resourceUrl,
                            songType = songInfo.typeInfo?.songType,
                            typeId = songInfo.typeInfo?.typeId,
                            flags = songInfo.flags,
                        )
                    }

                    if (author == null) {
                        return@forEachIndexed
                    }

                    // Only the page's first item can raise the stored max sort key, and only
                    // upward. If that item was dropped, no later item updates it.
                    if (index == 0 && author.sortTime > SongSpStore.maxSortKey()) {
                        SongSpStore.saveMaxSortKey(author.sortTime)
                    }

                    // Follow state is synced for every built item, including ones filterMoments
                    // later removes.
                    FollowRepo.sync(
                        userId = author.userId,
                        follow = author.followFlag,
                    )

                    resultList.add(author)
                    author.resourceUrl?.let { resourceUrl ->
                        ResourceLoader.load(SongResourceRequest(author.songId), resourceUrl)
                    }
                }

                // A missing hasMore keeps the previous value.
                hasMore = data.hasMore ?: hasMore
            }
        }

        is Result2.Failure -> {
            // 408 counts as a timeout. Every other code, including the -18080 no-network failure,
            // is recorded as a result with size -1.
            if (res.errorCode == 408) {
                MomentLoadStat.track(seqId, 2)
                    .timeout()
            } else {
                MomentLoadStat.track(seqId, 2)
                    .result(res.errorCode, -1)
            }
            return ApiResult.Failure(-1)
        }
    }

    val newList = filterMoments(resultList)

    // isLoadable follows the filtered page, so it turns false when filtering removes every item
    // even if the server sent some.
    isLoadable = newList.isNotEmpty()
    moments.addAll(newList)

    updateMoments(loadMore, newList)

    return ApiResult.Success(newList)
}
