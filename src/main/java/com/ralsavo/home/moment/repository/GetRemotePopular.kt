/*
 * Fetches one page of duet records through GetPopularDuetListRequest as an extension of
 * MomentRepository, sharing its cursor, hasMore, isLoadable, moments and seenIds with the other
 * loaders. It follows the same sequence as getRemoteMoments: reuse or reset, a bridged callback
 * request, stat tracking, conversion to MomentData, filterMoments, append and updateMoments.
 * Unlike that path, it neither caches relations nor touches the stored max sort key. It passes any
 * log extras from the response to the stat SDK.
 */
package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListResponse
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListRequest
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun MomentRepository.getRemotePopular(
    loadMore: Boolean,
    force: Boolean,
    seqId: Int,
): ApiResult<List<MomentData?>> {
    // a plain refresh reuses the moments already in memory
    if (!loadMore && !force && hasMore && moments.isNotEmpty()) {
        return ApiResult.Success(moments)
    }

    // Reset before the request is built, because pageContext is read from cursor. A failed refresh
    // leaves the list and cursor cleared.
    if (!loadMore) {
        seenIds.clear()
        moments.clear()
        cursor = null
    }

    val req = GetPopularDuetListRequest(
        scene = 1,
        pageContext = cursor.orEmpty()
    )

    MomentLoadStat.track(seqId, 2).begin()
    SLog.debug("MomentRepository", "getRemotePopular, req = [$req]")

    // without a network the request fails at once
    val res: Result2<GetPopularDuetListResponse> = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(-18080, IOException("not net"))
    } else {
        // Suspends until PopularCallback resumes the continuation; cancelling the coroutine
        // abandons the wait.
        suspendCancellableCoroutine { cc ->
            httpClientProto.doBigoRequest(req, PopularCallback(cc))
        }
    }
    // A Success yields 0, so only a failed request with code 401 reaches the token handling.
    val resCode = (res as? Result2.Failure)?.errorCode ?: 0
    if (resCode == 401) {
        BackendHelper.handleTokenInvalid()
    }

    SLog.debug("MomentRepository", "getRemotePopular, result = [$res]")

    // The end mark is recorded only while the network is down; otherwise the result or timeout
    // below closes the tracking.
    if (!NetworkUtils.isNetworkAvailable()) {
        MomentLoadStat.track(seqId, 2).end()
    }

    val resultList = arrayListOf<MomentData?>()
    when (res) {
        is Result2.Success -> {
            val body = res.data as GetPopularDuetListResponse
            val data = body.data
            // A missing data block or list is reported to the stat as size 0.
            val size = data?.duetList?.size ?: 0

            MomentLoadStat.track(seqId, 2)
                .result(body.resCode, size)
            SLog.logDebug("MomentRepository", "getRemotePopular, size = [$size]")

            if (data != null) {
                // The server's page context becomes the next cursor. If it is missing, the old
                // cursor is kept and sent again on the next load more.
                cursor = data.pageContext ?: cursor

                data.duetList?.forEach { record ->
                    SLog.debug("MomentRepository", "getRemoteSongs, duetId = [${record.duetId}]")
                    val duetId = record.duetId
                    val songId = record.songId
                    val userId = record.posterUid
                    val createdAt = record.timestamp
                    // Records missing the duet, song, poster or time are dropped. Other missing
                    // numbers become 0.
                    val author = if (duetId == null ||
                        songId == null ||
                        userId == null ||
                        createdAt == null
                    ) null else {
                        MomentData(
                            duetId = duetId,
                            nickName = record.nickName,
                            avatar = record.avatar,
                            uid = userId,
                            songName = record.songName,
                            duetUrl = record.duetUrl,
                            songId = songId,
                            coverImage = record.coverImage,
                            timestamp = createdAt,
                            playCount = record.playCount ?: 0L,
                            flowers = record.recvFlowers ?: 0,
                            activityInfo = record.activityInfo?.firstOrNull(),
                            tag = record.labels,
                            relation = record.relation ?: 0,
                            singerName = record.resourceItem?.singerName,
                            songType = record.resourceItem?.itemType,
                            itemId = record.resourceItem?.itemId,
                            duetType = record.duetType,
                        )
                    }
                    if (author == null) {
                        return@forEach
                    }

                    // Downloads start for each complete record before filterMoments runs,
                    // including records it may later remove.
                    resultList.add(author)
                    author.duetUrl?.let { resourceUrl ->
                        ResourceRepository.download(DuetResource(author.duetId), resourceUrl)
                    }
                }

                // The server reports the last page, so the flag is inverted: lastPage true gives
                // hasMore false, and a missing lastPage keeps the old hasMore.
                hasMore = data.lastPage?.not() ?: hasMore

                // Extras reach the stat SDK only on a successful response with data.
                data.logExtra?.let { extras ->
                    BLiveStatisSDK.instance().setGeneralEventExtraInfo(
                        extras,
                        true
                    )
                }
            }
        }

        is Result2.Failure -> {
            // A 408 code is tracked as a timeout. Any other code is tracked as a result with size
            // -1.
            if (res.errorCode == 408) {
                MomentLoadStat.track(seqId, 2)
                    .timeout()
            } else {
                MomentLoadStat.track(seqId, 2)
                    .result(res.errorCode, -1)
            }
            // Every failure, whatever its code, returns -1.
            return ApiResult.Error(-1)
        }
    }

    val newList = filterMoments(resultList)

    // isLoadable follows the filtered page. When every record is dropped or filtered, it becomes
    // false while the call still returns Success.
    isLoadable = newList.isNotEmpty()
    moments.addAll(newList)

    updateMoments(loadMore, newList)

    return ApiResult.Success(newList)
}
