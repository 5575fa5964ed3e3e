package com.ralsavo.component.flower

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import com.ralsavo.component.backend.proto.gift.PCS_SendFlowerToDuetRes
import sg.bigo.httplogin.result.Result2

// Resumes the waiting continuation with the request outcome, unless it is no longer waiting.
class LoginResumeCallbackA constructor(
    private val continuation: CancellableContinuation<Result2<PCS_SendFlowerToDuetRes>>
) :
    HttpCallback<PCS_SendFlowerToDuetRes>() {
    override fun onSuccess3(result: PCS_SendFlowerToDuetRes) {
        // Returns without resuming when the continuation is no longer active, so a late reply is dropped.
        if (!continuation.isActive) return
        continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, cause: Throwable?) {
        if (!continuation.isActive) return
        // A null cause becomes a generic exception, so a Failure always carries a Throwable.
        continuation.resume(Result2.Failure(errorCode, cause ?: Exception("unknown exception")))
    }
}
