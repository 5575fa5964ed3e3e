package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.proto.produce.PCS_GetDuetDetailInfoRes
import com.ralsavo.component.backend.proto.profile.GetMySongListResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2

/**
 * Resumes a request's coroutine with the backend's answer. Each answer type has its own subclass: [HttpCallback]
 * reads the type it builds from its direct superclass.
 */
abstract class ResumeCallback<E : JsonUnmarshallable>(private val continuation: CancellableContinuation<Result2<E>>) : HttpCallback<E>() {
    override fun onSuccess3(result: E) {
        if (continuation.isActive) continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (continuation.isActive) continuation.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}

/** [getDuetDetailInfo]'s answer. */
internal class DuetDetailFetchCallback(continuation: CancellableContinuation<Result2<PCS_GetDuetDetailInfoRes>>) :
    ResumeCallback<PCS_GetDuetDetailInfoRes>(continuation)

/** [getUserSongs]'s answer. */
internal class RemoteFetchCallback(continuation: CancellableContinuation<Result2<GetMySongListResponse>>) :
    ResumeCallback<GetMySongListResponse>(continuation)
