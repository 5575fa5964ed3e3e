package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.BackendSession
import com.ralsavo.component.backend.model.moment.MomentAuthorInfo
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListResponse
import com.ralsavo.component.backend.proto.popluar.PopularDuetListRequest
import com.ralsavo.component.config.ConfigHelper
import com.ralsavo.component.http.HttpClients
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.request.SongResourceRequest
import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loads one page of popular duets, with the same refresh, cursor and failure rules as the friends
 * list. It has no follow sync and no max sort key update.
 */
suspend fun MomentRepository.getRemotePopular(
    loadMore: Boolean,
    force: Boolean,
    seqId: Int,
): ApiResult<List<MomentAuthorInfo?>> {
    // a plain refresh reuses the moments already in memory
    if (!loadMore && !force && hasMore && moments.isNotEmpty()) {
        return ApiResult.Success(moments)
    }

    // A refresh drops seen ids, moments and the cursor, so the request asks for the first page
    // with an empty cursor.
    if (!loadMore) {
        seenIds.clear()
        moments.clear()
        cursor = null
    }

    val req = PopularDuetListRequest(
        businessType = 1,
        cursor = cursor.orEmpty()
    )

    MomentLoadStat.track(seqId, 2).begin()
    SLog.debug("MomentRepository", "getRemotePopular, req = [$req]")

    // without a network the request fails at once
    val res = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(-18080, IOException("not net"))
    } else {
        suspendCancellableCoroutine { cc ->
            HttpClients.protoClient().doBigoRequest(req, PopularCallback(cc), null)
        }
    }
    // Success maps to 0, so only a failed 401 logs the session out. The failure is still returned
    // below.
    val resCode = (res as? Result2.Failure)?.errorCode ?: 0
    if (resCode == 401) {
        BackendSession.logout()
    }

    SLog.debug("MomentRepository", "getRemotePopular, result = [$res]")

    // Network is rechecked after the request, and the stat is ended here only if it is still
    // unavailable.
    if (!NetworkUtils.isNetworkAvailable()) {
        MomentLoadStat.track(seqId, 2).end()
    }

    val resultList = arrayListOf<MomentAuthorInfo?>()
    when (res) {
        is Result2.Success -> {
            val body = res.data as GetPopularDuetListResponse
            val data = body.data
            val size = data?.items?.size ?: 0

            MomentLoadStat.track(seqId, 2)
                .result(body.resCode, size)
            SLog.logDebug("MomentRepository", "getRemotePopular, size = [$size]")

            if (data != null) {
                // A page without nextCursor keeps the previous cursor.
                cursor = data.nextCursor ?: cursor

                data.items?.forEach { record ->
                    SLog.debug("MomentRepository", "getRemoteSongs, duetId = [${record.songId}]")
                    val songId = record.songId
                    val sortKey = record.sortKey
                    val userId = record.userId
                    val createdAt = record.createdAt
                    // Records missing songId, sortKey, userId or createdAt are dropped. Other
                    // missing numbers become 0, and only the first singer is kept.
                    val author = if (songId == null ||
                        sortKey == null ||
                        userId == null ||
                        createdAt == null
                    ) null else {
                        // resourceUrl is taken from typeInfo.typeTag here, and that value is what
                        // gets preloaded below.
                        MomentAuthorInfo(
                            songId = songId,
                            userName = record.userName,
                            userAvatar = record.userAvatar,
                            userId = userId,
                            songName = record.songName,
                            songCover = record.songCover,
                            sortTime = sortKey,
                            songVersion = record.songVersion,
                            createdAt = createdAt,
                            playCount = record.playCount ?: 0L,
                            rank = record.rank ?: 0,
                            singer = record.singers?.takeIf { it.size > 0 }
                                ?.get(0),
                            extra = record.extra,
                            position = record.position ?: 0,
                            resourceUrl = record.typeInfo?.typeTag,
                            songType = record.typeInfo?.songType,
                            typeId = record.typeInfo?.typeId,
                            flags = record.flags,
                        )
                    }
                    if (author == null) {
                        return@forEach
                    }

                    resultList.add(author)
                    author.resourceUrl?.let { resourceUrl ->
                        ResourceLoader.load(SongResourceRequest(author.songId), resourceUrl)
                    }
                }

                // A missing hasMore keeps the previous value.
                hasMore = data.hasMore ?: hasMore

                // Extras reach the stat SDK only on a successful response with data, after
                // conversion through ConfigHelper.
                data.extras?.let { extras ->
                    BLiveStatisSDK.instance().setGeneralEventExtraInfo(
                        ConfigHelper.ensureInit().toExtras(extras),
                        true
                    )
                }
            }
        }

        is Result2.Failure -> {
            // 408 counts as a timeout. Other codes, including -18080 for no network, are recorded
            // with size -1.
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

    // isLoadable follows the filtered page, not the raw item count.
    isLoadable = newList.isNotEmpty()
    moments.addAll(newList)

    updateMoments(loadMore, newList)

    return ApiResult.Success(newList)
}
