/*
 * Loads the ring activity entry from the backend as a suspend call and remembers in a local API
 * cache whether each activity's tip was shown. getRingData bridges the callback request into a
 * coroutine and maps the result to ApiResult.
 */
package com.ralsavo.home.ring.repository

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.home.ring.proto.AppGetActivityEntryResponse
import com.ralsavo.home.ring.proto.RingActivityData
import com.ralsavo.home.ring.proto.RingDataRequest
import com.ralsavo.util.SLog
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

object RingRepository {

	suspend fun getRingData(): ApiResult<RingActivityData?> {
		var data: RingActivityData? = null
		val req = RingDataRequest()
		SLog.info("RingRepository", "getRingData, req = [$req]")
		// Offline short-circuits with a local failure and sends nothing; like any failure, it
		// becomes ApiResult.Error(-1).
		val result = if (!NetworkUtils.isConnected()) {
			Result2.Failure(-18080, IOException("not net"))
		} else {
			// Suspends until the continuation handed to HttpCallbackImpl is resumed.
			suspendCancellableCoroutine { continuation ->
				httpClientProto.doBigoRequest(
					req,
					HttpCallbackImpl(continuation),
					null
				)
			}.also {
				if (it is Result2.Failure) {
					// A 401 triggers token handling, but the caller still gets the error.
					if (it.errorCode == 401) {
						BackendHelper.handleTokenInvalid()
					}
				}
			}
		}

		SLog.info("RingRepository", "getRingData, result = [$result]")
		// A success without data, or a result that is neither success nor failure, yields
		// Success(null).
		if (result is Result2.Success) {
			data = (result.data as AppGetActivityEntryResponse).data
		} else if (result is Result2.Failure) {
			return ApiResult.Error(-1)
		}
		return ApiResult.Success(data)
	}

	/**
	 * Null when nothing is cached for this activity.
	 */
	suspend fun isRingTipShow(activityId: Long?): Boolean? {
		val type = object : TypeToken<Boolean>() {}.type
		val showTipCache = ApiCacheHelper.getApiCache<Boolean>(getCacheKey(activityId), null, type)
		SLog.info("RingRepository", "get ring tip show data from local: [$showTipCache]")
		return showTipCache
	}

	/** Once its tip was shown, an activity's tip is not shown again. */
	fun saveRingTipShow(activityId: Long?, show: Boolean) = ApiCacheHelper.saveApiCache(getCacheKey(activityId), show)

	/**
	 * A null id gives ring_tip_show_null, one key shared by all null ids.
	 */
	private fun getCacheKey(activityId: Long?) = "ring_tip_show_$activityId"
}
