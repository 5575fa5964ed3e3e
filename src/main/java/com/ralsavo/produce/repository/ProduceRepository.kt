/*
 * Wraps the callback-based item-detail request in a suspending call that resumes with a Result2. A
 * reply counts as Success only when its resCode is 0. Any other code, or a transport error,
 * becomes a Failure carrying that code.
 */
package com.ralsavo.produce.repository

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.produce.proto.GetAppItemDetailReq
import com.ralsavo.produce.proto.PCS_GetAppItemDetailRes
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/** The backend calls of the record screen. */
class ProduceRepository {

    suspend fun getAppItemDetail(itemId: Long, type: SongType, traceId: String?): Result2<PCS_GetAppItemDetailRes> =
        suspendCancellableCoroutine { cont ->
            httpClientProto.doBigoRequest(GetAppItemDetailReq(itemId, type, traceId), object : HttpCallback<PCS_GetAppItemDetailRes>() {
                override fun onSuccess3(result: PCS_GetAppItemDetailRes) {
                    // The isActive check keeps a callback that arrives after the caller's scope
                    // cancelled the coroutine from resuming it.
                    if (cont.isActive) cont.resume(if (result.resCode == 0) Result2.Success(result) else Result2.Failure(result.resCode, Exception(result.errMsg)))
                }

                override fun onError(errorCode: Int, exception: Throwable?) {
                    // A null exception is replaced, so the Failure always carries a Throwable.
                    if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("request failed")))
                }
            }, traceId)
        }
}
