/*
 * Turns the HTTP callback for the app-friend list request into a coroutine result: a response
 * resumes the waiting coroutine with Result2.Success, and an error resumes it with
 * Result2.Failure.
 */
package com.ralsavo.ui.friends

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import com.ralsavo.component.backend.proto.friends.PCS_FriendsAuthRes
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2

internal class FriendListAuthCallback(private val continuation: CancellableContinuation<Result2<JsonUnmarshallable>>) :
    HttpCallback<PCS_FriendsAuthRes>() {

    override fun onSuccess3(res: PCS_FriendsAuthRes) {
        // Nothing is delivered once the waiting coroutine is no longer active, for example after
        // cancellation.
        if (!continuation.isActive) return
        continuation.resume(Result2.Success(res))
    }

    override fun onError(errorCode: Int, e: Throwable?) {
        if (!continuation.isActive) return
        // A null throwable is replaced with a generic exception, so the Failure still carries one.
        e?.let { continuation.resume(Result2.Failure(errorCode, it)) }
            ?: continuation.resume(Result2.Failure(errorCode, Exception("unknown exception")))
    }
}
