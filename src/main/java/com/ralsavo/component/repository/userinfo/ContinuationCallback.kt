/*
 * Bridges the HTTP callback API into a suspending call: UserInfoRepository passes in the
 * continuation from suspendCancellableCoroutine, and either outcome resumes it with a Result2
 * Success or Failure.
 */
package com.ralsavo.component.repository.userinfo

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import sg.bigo.httplogin.result.Result2

class ContinuationCallback(
    private val continuation: CancellableContinuation<Result2<BatchGetUserBasicInfoResponse>>
) : HttpCallback<BatchGetUserBasicInfoResponse>() {
    override fun onSuccess3(res: BatchGetUserBasicInfoResponse) {
        // The guard stops a cancelled or already completed continuation from being resumed.
        if (!continuation.isActive) {
            return
        }
        continuation.resume(Result2.Success(res))
    }

    override fun onError(code: Int, e: Throwable?) {
        if (!continuation.isActive) {
            return
        }

        // A null throwable is replaced so that Failure always carries an exception.
        continuation.resume(Result2.Failure(code, e ?: Exception("unknown exception")))
    }
}
