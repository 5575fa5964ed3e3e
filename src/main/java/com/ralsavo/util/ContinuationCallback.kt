/*
 * Bridges an HTTP callback for the encrypted-uid request into a suspended coroutine, resuming it
 * with a Success or Failure result.
 */
package com.ralsavo.util

import com.ralsavo.component.backend.proto.token.PCS_GetEncryptUidRes
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2
import sg.bigo.httplogin.result.Result2.Failure
import sg.bigo.httplogin.result.Result2.Success

internal class ContinuationCallback(private val continuation: CancellableContinuation<Result2<JsonUnmarshallable>>) : HttpCallback<PCS_GetEncryptUidRes>() {
    override fun onSuccess3(res: PCS_GetEncryptUidRes) {
        // A response arriving after cancellation or completion is dropped instead of resuming the
        // continuation again.
        if (!continuation.isActive) return
        continuation.resume(value = Success(res))
    }

    override fun onError(code: Int, exception: Throwable?) {
        if (!continuation.isActive) return
        // A missing exception is replaced, so Failure always carries a Throwable.
        continuation.resume(Failure(code, exception ?: Exception("unknown exception")))
    }
}
