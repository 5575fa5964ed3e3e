/*
 * Fetches detail for one duet and publishes it to detailInfo. The outcome is signalled only
 * through detailLoaded. It becomes true after detailInfo is set, and false when there is no
 * network, the response fails or is not a business success, or the entry is missing.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.backend.proto.produce.GetDuetDetailInfoRequest
import com.ralsavo.component.backend.proto.produce.PCS_GetDuetDetailInfoRes
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun AudioDetailViewModel.getDuetDetailInfo(duetId: Long) {
    // The request takes an array but carries only this id, and the response map is then looked up
    // by the same id.
    val req = GetDuetDetailInfoRequest(arrayOf(duetId))
    SLog.warn("AudioDetailViewModel", "getDuetDetailInfo, req = [$req]")

    val result = if (NetworkUtils.isNetworkAvailable()) {
        suspendCancellableCoroutine<Result2<PCS_GetDuetDetailInfoRes>> { cont ->
            httpClientProto.doBigoRequest(
                req,
                DuetDetailFetchCallback(cont),
                null,
            )
        }
    } else {
        // Without a network no request is made, and this synthetic failure follows the same path
        // as a server failure.
        Result2.Failure(-18080, IOException("not net"))
    }
    if (result is Result2.Failure && result.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }
    SLog.warn("AudioDetailViewModel", "getDuetDetailInfo, result = [$result]")
    // A result counts only if it is an HttpSuccess and also passes isBizSuccess.
    if (result is Result2.Success && result.isBizSuccess()) {
        val value = result.data.data?.maps
        if (value != null) {
            val info = value[duetId]
            if (info != null) {
                // The detail is paired with SongPlayer.playId() as read at this moment, together
                // with 0.
                detailInfo.value = DetailInfoWithState(info, SongPlayer.playId(), 0)
                detailLoaded.value = true
                return
            }
        }
    }
    detailLoaded.value = false
}
