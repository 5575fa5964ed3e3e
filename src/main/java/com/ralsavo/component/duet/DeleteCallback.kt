/*
 * Bridges the HTTP callback for deleting a song into a suspended coroutine by resuming its
 * continuation with a Success or Failure result.
 */
package com.ralsavo.component.duet

import com.ralsavo.component.backend.proto.profile.DelMySongResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2

class DeleteCallback(
    private val continuation: CancellableContinuation<Result2<DelMySongResponse>>
) : HttpCallback<DelMySongResponse>() {

    override fun onSuccess3(res: DelMySongResponse) {
        // Skips resuming once the coroutine is cancelled or already completed.
        if (!continuation.isActive) return
        continuation.resume(Result2.Success(res))
    }

    override fun onError(code: Int, t: Throwable?) {
        if (!continuation.isActive) return
        continuation.resume(
            Result2.Failure(code, t ?: Exception("unknown exception"))
        )
    }
}
