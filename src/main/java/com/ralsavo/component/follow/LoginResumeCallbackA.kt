/*
 * Adapts a callback-style HTTP request to a suspending caller. The caller suspends on a
 * CancellableContinuation and passes it in. The HTTP layer then reports through onSuccess3 or
 * onError, and each callback wraps its outcome in a Result2 for the caller to inspect.
 */
package com.ralsavo.component.follow

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2

// Resumes the waiting coroutine with a success or failure result, if it is still active.
class LoginResumeCallbackA(
    private val continuation: CancellableContinuation<Any>
) : HttpCallback<JsonUnmarshallable>() {

    override fun onSuccess3(res: JsonUnmarshallable) {
        // A continuation is inactive once cancelled or already resumed, and resuming one that was
        // already resumed throws, so this guard keeps late callbacks harmless.
        if (!continuation.isActive) return

        continuation.resume(Result2.Success(res))
    }

    override fun onError(errorCode: Int, e: Throwable?) {
        if (!continuation.isActive) return

        // A null throwable is replaced so that every Failure carries an exception along with its
        // error code.
        continuation.resume(
            Result2.Failure(errorCode, e ?: Exception("unknown exception"))
        )
    }
}
