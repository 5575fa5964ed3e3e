/*
 * Bridges the HTTP library's callback to a suspended ring request: the caller passes its
 * continuation, and whichever callback comes first wraps the outcome in a Result2.
 */
package com.ralsavo.home.ring.repository

import com.ralsavo.home.ring.proto.AppGetActivityEntryResponse
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * Resumes the ring request's caller once with the response or the failure.
 */
internal class HttpCallbackImpl(private val continuation: CancellableContinuation<Result2<AppGetActivityEntryResponse>>) :
    HttpCallback<AppGetActivityEntryResponse>() {

    override fun onSuccess3(result: AppGetActivityEntryResponse) {
        if (continuation.isActive) continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        // A null exception becomes a generic one, so every Failure carries a Throwable.
        if (continuation.isActive) continuation.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}
