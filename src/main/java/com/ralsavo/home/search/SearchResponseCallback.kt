/*
 * Lets a suspended auto-complete request wait on the HTTP library's callback: the caller passes
 * its continuation and gets back a Result2 from the first callback.
 */
package com.ralsavo.home.search

import com.ralsavo.home.search.proto.PCS_GetAutoCompleteRes
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * Resumes the auto-complete request's caller once with the response or the failure.
 */
internal class SearchResponseCallback(private val continuation: CancellableContinuation<Result2<PCS_GetAutoCompleteRes>>) :
    HttpCallback<PCS_GetAutoCompleteRes>() {

    /**
     * Both callbacks check isActive, so a caller that was cancelled or already resumed is not
     * resumed again.
     */
    override fun onSuccess3(result: PCS_GetAutoCompleteRes) {
        if (continuation.isActive) continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (continuation.isActive) continuation.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}
