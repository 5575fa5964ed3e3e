/*
 * Adapts the HTTP client's callback to a suspended coroutine, turning onSuccess3 into
 * Result2.Success and onError into Result2.Failure so that reportClientInfo receives a single
 * value.
 */
package com.ralsavo.component.stat

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import com.ralsavo.component.backend.proto.stat.PCS_Daily_Active_NotifyRes
import sg.bigo.httplogin.result.Result2

internal class ContinuationCallback(private val continuation: CancellableContinuation<Result2<PCS_Daily_Active_NotifyRes>>) :
    HttpCallback<PCS_Daily_Active_NotifyRes>() {

    override fun onSuccess3(res: PCS_Daily_Active_NotifyRes) {
        // A cancelled or already finished continuation is skipped, so a late callback does not
        // resume it.
        if (!continuation.isActive) {
            return
        }
        continuation.resume(Result2.Success(res))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (!continuation.isActive) {
            return
        }
        // A null exception is replaced by a generic Exception, so the Failure always holds a
        // Throwable.
        val result =
            Result2.Failure(errorCode, exception ?: Exception("unknown exception"))
        continuation.resume(result)
    }
}
