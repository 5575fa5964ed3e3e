/*
 * Bridges the HTTP library's callback to a suspended rank request: the caller passes its
 * continuation, and the first callback wraps the outcome in a Result2.
 */
package com.ralsavo.home.rank.repository

import com.ralsavo.home.rank.proto.GetFlowerRankResponse
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * Resumes the rank request's caller once with the response or the failure.
 */
internal class ContinuationCallback(private val continuation: CancellableContinuation<Result2<GetFlowerRankResponse>>) :
    HttpCallback<GetFlowerRankResponse>() {

    override fun onSuccess3(result: GetFlowerRankResponse) {
        // Skipped once the caller was cancelled or already resumed, since a second resume would
        // throw.
        if (continuation.isActive) continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (continuation.isActive) continuation.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}
