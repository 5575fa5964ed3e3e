/*
 * Bridges the relation-query HttpCallback to a suspended coroutine. Success resumes it with
 * Result2.Success; an error resumes it with Result2.Failure, which carries the code and the
 * throwable, or a generic exception when that is null.
 */
package com.ralsavo.component.repository.follow

import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import com.ralsavo.component.backend.proto.follow.PCS_QueryRelationRes
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

class QueryRelationCallback(
    private val continuation: CancellableContinuation<Result2<PCS_QueryRelationRes>>
) : HttpCallback<PCS_QueryRelationRes>() {

    override fun onSuccess3(res: PCS_QueryRelationRes) {
        // Skips a continuation that is already cancelled or resumed, avoiding a second resume.
        if (!continuation.isActive) return
        continuation.resume(Result2.Success(res))
    }

    override fun onError(errorCode: Int, error: Throwable?) {
        if (!continuation.isActive) return
        continuation.resume(
            Result2.Failure(
                errorCode,
                error ?: Exception("unknown exception")
            )
        )
    }
}
