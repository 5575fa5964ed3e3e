/*
 * Supplies the upload URL and token. getToken returns the cached UploadConfig while it is valid.
 * Otherwise it calls fetchToken, and on success it caches the new config in memory and persists it
 * serialized to UserPrefs. A failed fetch returns an empty UploadConfig. The cache starts from the
 * persisted copy, so a config that is still valid can be used without a request. fetchToken
 * prefers a non-empty debug URL and token pair from DevPrefs. Without one, it requests a token
 * over HTTP and loops with a per-thread attempt counter.
 */
package com.ralsavo.component.uploader.impl

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.toCResult
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.http.metrics.HttpCallTracker
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.component.storage.sp.UserPrefs
import com.ralsavo.component.uploader.impl.proto.GetFdfsTokenRequest
import com.ralsavo.component.uploader.impl.proto.GetFdfsTokenResponse
import com.ralsavo.component.uploader.impl.proto.UploadConfig
import com.ralsavo.util.SLog
import com.ralsavo.util.SerializeUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.arch.result.Result2
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2 as HttpResult2

internal class UploadConfigHelper {

    companion object {
        private const val TAG = "UploadConfigHelper"
        /**
         * This counts total attempts, not extra retries. Example, on a thread whose count starts
         * at 0: the first failure raises it to 1 and loops again, and the second failure reaches 2
         * and returns that failure.
         */
        private const val MAX_RETRY_TIMES = 2
    }

    /**
     * Loaded from the persisted copy at construction, so the first getToken can succeed without a
     * network request.
     */
    private var uploadConfig = loadLocalConfig()

    /**
     * Raised once per attempt and reset to 0 whenever fetchToken returns from its loop.
     */
    private val retryTimes = RetryCounter()

    suspend fun getToken(): UploadConfig {
        if (uploadConfig.isValid()) {
            return uploadConfig
        }
        SLog.dumpDebug(
            TAG,
            "uploadConfig invalid. uploadConfig:${uploadConfig}"
        )

        val fetchResult = fetchToken()
        if (fetchResult is Result2.Success) {
            // A Success carrying null returns an empty config without persisting it or replacing
            // the cache.
            val newConfig = fetchResult.value ?: return UploadConfig()
            // 持久化获取到的配置。
            SerializeUtils.serialize(newConfig)?.let {
                UserPrefs.duetUploadConfig = it
            }
            uploadConfig = newConfig
            return newConfig
        }
        // A failure leaves the cached config unchanged, so the next call tries to fetch again.
        return UploadConfig()
    }

    private fun loadLocalConfig(): UploadConfig {
        var token: UploadConfig? = null
        // Any exception while reading or deserializing is logged and treated the same as having no
        // stored config.
        try {
            val localToken = UserPrefs.duetUploadConfig
            token = SerializeUtils.deserialize(localToken)
        } catch (e: Exception) {
            SLog.errorFlagged(TAG, "getLocalToken fail.", e)
        }
        if (token == null) {
            return UploadConfig()
        }
        return token
    }

    private suspend fun fetchToken(): Result2<UploadConfig> {
        val debugUploadUrl = DevPrefs.debugUploadUrl.value
        val debugUploadToken = DevPrefs.debugUploadToken.value
        // Both debug values must be non-null and non-empty to skip the network request.
        if (debugUploadUrl != null && debugUploadToken != null) {
            if (
                debugUploadToken.isNotEmpty() &&
                debugUploadUrl.isNotEmpty()
            ) {
                val newConfig = UploadConfig().apply {
                    this.uploadUrl = debugUploadUrl
                    this.token = debugUploadToken

                    // debug配置设为一天有效。
                    this.expireTs =
                        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) +
                            TimeUnit.DAYS.toSeconds(1)
                }
                return Result2.Success(newConfig)
            }
        }

        do {
            SLog.dumpDebug(
                TAG,
                "fetchToken. curRetryTimes:${retryTimes.get()}, max_retry_times:$MAX_RETRY_TIMES"
            )
            // A new tracker is made per attempt, so each try is reported on its own as true or
            // false.
            val tracker = HttpCallTracker.create("get_token")
            tracker.attachListener()

            val request = GetFdfsTokenRequest()
            val requestTag = tracker.tag
            // Without a network, the attempt fails at once with a local failure instead of
            // sending, and it still counts toward the limit.
            val response: HttpResult2<GetFdfsTokenResponse> = if (!NetworkUtils.isNetworkAvailable()) {
                HttpResult2.Failure(-18080, IOException("not net"))
            } else {
                val httpClientProto = httpClientProto
                // Suspends until FetchCallback resumes it with the HTTP result.
                val res = suspendCancellableCoroutine<HttpResult2<GetFdfsTokenResponse>> { continuation ->
                    httpClientProto.doBigoRequest(request, FetchCallback(continuation), requestTag)
                }
                // A 401 calls BackendHelper.handleTokenInvalid, and the attempt still counts as a
                // failure, so the loop may run again.
                if (res is HttpResult2.Failure && res.errorCode == 401) {
                    BackendHelper.handleTokenInvalid()
                }
                res
            }
            val configResult = response.toCResult()

            // Raised for every attempt, whether it succeeds or not. The success branch then resets
            // it to 0.
            retryTimes.set(retryTimes.get() + 1)

            // A Success with a null value is handled as a failure and can loop again.
            if (configResult is Result2.Success && configResult.value != null) {
                tracker.reportResult(true)
                retryTimes.set(0)

                SLog.dumpDebug(
                    TAG,
                    "fetchToken. result:$configResult"
                )
                return configResult
            }

            tracker.reportResult(false)

            // On the final failed attempt the counter is reset, so the next fetchToken on this
            // thread starts from 0, and the last failure is returned.
            if (retryTimes.get() >= MAX_RETRY_TIMES) {
                retryTimes.set(0)
                SLog.dumpDebug(
                    TAG,
                    "fetchToken. result:$configResult"
                )
                return configResult
            }
        } while (true)
    }
}
