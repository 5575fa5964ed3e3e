/*
 * Fetches the first page of a user's song list and posts it to userSongs. Only a
 * business-successful response with non-null data changes userSongs. Every other outcome is logged
 * and leaves the previous value in place.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.proto.profile.GetMySongListRequest
import com.ralsavo.component.backend.proto.profile.GetMySongListResponse
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Songs whose id equals [filter] are left out of the result.
 */
internal suspend fun AudioDetailViewModel.getUserSongs(uid: Long, filter: Long) {
    // Always the first page (empty pageCtx) of 10 items, and filtering happens afterwards, so a
    // page of 10 that contains the filtered id yields 9.
    val req = GetMySongListRequest(uid, num = 10, pageCtx = "", sortType = 1)
    val result = if (NetworkUtils.isNetworkAvailable()) {
        suspendCancellableCoroutine<Result2<GetMySongListResponse>> { cont ->
            httpClientProto.doBigoRequest(
                req,
                RemoteFetchCallback(cont),
                null
            )
        }
    } else {
        Result2.Failure(-18080, IOException("not net"))
    }
    if (result is Result2.Failure && result.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }
    if (result is Result2.Success && result.isBizSuccess()) {
        result.data.data?.let { data ->
            userSongs.value = data.items?.filter { it.duetId != filter }
            return
        }
    }
    SLog.warn("AudioDetailViewModel", "getUserSongs fail. $result")
}
