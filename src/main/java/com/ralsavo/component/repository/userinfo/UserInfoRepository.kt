/*
 * Resolves a user's basic info cache first, on the background dispatcher. A cached entry younger
 * than the expiry is returned as is. Otherwise a single-uid batch request is made, and a user
 * found in the response is cached as network data. If the request fails or the uid is absent, the
 * stale cached info, or null, is returned.
 */
package com.ralsavo.component.repository.userinfo

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.model.userinfo.UserInfo
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoReq
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.http.httpClientProto
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import sg.bigo.kt.coroutine.AppDispatchers

internal object UserInfoRepository {
    /**
     * The default expiry is 300,000 ms, that is five minutes.
     */
    suspend fun getUserBasicInfoByUid(uid: Long) = getUserBasicInfoByUid(uid, 300 * 1000)

    suspend fun getUserBasicInfoByUid(uid: Long, expireInterval: Int): UserInfo? {
        return withContext(AppDispatchers.background()) {
            val cacheData = UserInfoCache.get(uid)
            var user = cacheData?.info

            // Example: an entry created 200,000 ms ago passes with the default interval (200,000
            // <= 300,000). At 300,001 ms it falls through to the network.
            if (cacheData != null && System.currentTimeMillis() - cacheData.cacheInitTime <= expireInterval) {
                return@withContext user
            }

            val req = BatchGetUserBasicInfoReq(listOf(uid))
            // Suspends until ContinuationCallback resumes with the request result.
            val result = suspendCancellableCoroutine<Result2<BatchGetUserBasicInfoResponse>> { continuation ->
                httpClientProto.doBigoRequest(req, ContinuationCallback(continuation), null)
            }
            // 401: the login token is no longer valid
            if (result is Result2.Failure && result.errorCode == 401) BackendHelper.handleTokenInvalid()
            if (result is Result2.Success && result.isBizSuccess()) {
                val res = result.data
                // The response map is keyed by the uid as a decimal string.
                res.data?.uid2BasicInfo?.get(uid.toString())?.let {
                    user = it
                    UserInfoCache.put(uid, CacheData(it, CacheData.CACHE_TYPE_NET))
                }
            }
            user
        }
    }
}
