/*
 * Bridges the callback-style token request into a suspended coroutine. It resumes the continuation
 * with exactly one success or failure result.
 */
package com.ralsavo.component.uploader.impl

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import com.ralsavo.component.uploader.impl.proto.GetFdfsTokenResponse
import sg.bigo.httplogin.result.Result2 as HttpResult2

internal class FetchCallback constructor(private val continuation: CancellableContinuation<HttpResult2<GetFdfsTokenResponse>>) :
        HttpCallback<GetFdfsTokenResponse>() {
    override fun onSuccess3(res: GetFdfsTokenResponse) {
        // A continuation that is no longer active, because it was cancelled or already completed,
        // is left alone.
        if (!continuation.isActive) {
            return
        }
        continuation.resume(HttpResult2.Success(res))
    }

    override fun onError(errorCode: Int, e: Throwable?) {
        if (!continuation.isActive) {
            return
        }
        // A null throwable is replaced, so a Failure always carries an exception.
        continuation.resume(HttpResult2.Failure(errorCode, e ?: Exception("unknown exception")))
    }
}
