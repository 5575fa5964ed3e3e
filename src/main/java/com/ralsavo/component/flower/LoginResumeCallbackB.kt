package com.ralsavo.component.flower

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2

// Resumes the waiting continuation with the request outcome, unless it is no longer waiting.
class LoginResumeCallbackB constructor(
    private val continuation: CancellableContinuation<Result2<*>>
) :
    HttpCallback<JsonUnmarshallable>() {
    override fun onSuccess3(result: JsonUnmarshallable) {
        // Returns without resuming when z() is false, so a late reply is dropped.
        if (!continuation.z()) return
        continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, cause: Throwable?) {
        if (!continuation.z()) return
        // A null cause becomes a generic exception, so a Failure always carries a Throwable.
        continuation.resume(Result2.Failure(errorCode, cause ?: Exception("unknown exception")))
    }
}
