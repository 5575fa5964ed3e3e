/*
 * Loads the flower rank from the backend and keeps the last successful answer in a local API
 * cache. getRankingData builds the request with the current uid and waits on the network callback,
 * or takes a failure at once when there is no network. It lets BackendHelper handle a 401, and on
 * success it stores the data under a fixed key before returning it. getLocalRank reads back that
 * same cache entry for callers whose fetch failed.
 */
package com.ralsavo.home.rank.repository

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.home.rank.proto.FlowerRankData
import com.ralsavo.home.rank.proto.FlowerRankRequest
import com.ralsavo.home.rank.proto.GetFlowerRankResponse
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

object RankRepository {

    suspend fun getLocalRank(): FlowerRankData? = withContext(Dispatchers.IO) {
        // Uses the same key as saveLocalRank, passes null as the default, and uses the type token
        // so the cache can rebuild FlowerRankData.
        val data = ApiCacheHelper.getApiCache<FlowerRankData>(rankCacheKey(), null, FlowerRankTypeToken().type)
        SLog.warn("RankRepository", "get ranking data from local: [${data}]")
        data
    }

    /**
     * 获取鲜花榜数据
     */
    suspend fun getRankingData(): ApiResult<FlowerRankData?> = withContext(Dispatchers.IO) {
        val req = FlowerRankRequest(AppEnv.getUid(), "1")
        SLog.warn("RankRepository", "getRankingData, req = [${req}]")
        val res = if (NetworkUtils.isNetworkAvailable()) {
            val httpClientProto = httpClientProto
            // Suspends until the callback resumes the continuation with the response
            suspendCancellableCoroutine<Result2<GetFlowerRankResponse>> { cont ->
                httpClientProto.doBigoRequest(req, ContinuationCallback(cont), null)
            }
        } else {
            // No request is sent. This failure takes the same path as a network error below, so
            // the caller gets ApiResult.Error and the cache is left as it was.
            Result2.Failure(-18080, IOException("not net"))
        }
        if (res is Result2.Failure && res.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        SLog.warn("RankRepository", "getRankingData, result = [${res}]")
        // A Failure returns Error(-1) early and skips the cache write. A Success yields its body's
        // data, which may itself be null and is then cached as null.
        val data =
            (if (res is Result2.Success<*>) (res.data as GetFlowerRankResponse).data else if (res is Result2.Failure) return@withContext ApiResult.Error(
                -1
            ) else null)
        // 缓存数据
        saveLocalRank(data)
        ApiResult.Success(data)
    }

    /** The last rank the backend gave (null when it gave none), for the next start without network. */
    private fun saveLocalRank(data: FlowerRankData?) = ApiCacheHelper.saveApiCache(rankCacheKey(), data)

    private fun rankCacheKey() = "flower_rank_entrance"
}
