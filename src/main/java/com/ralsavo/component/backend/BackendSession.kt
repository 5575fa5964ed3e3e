package com.ralsavo.component.backend

import com.ralsavo.component.http.httpClientProto
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonSerializable
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * Requests to the app backend with the signed-in session (the token header the proto client adds):
 * [reqWithToken] sends one and waits for its answer; a 401 ends the session through
 * [BackendHelper.handleTokenInvalid].
 */
object BackendSession {
    suspend inline fun <reified E : JsonUnmarshallable> reqWithToken(req: JsonSerializable): Result2<E> {
        val result = suspendCancellableCoroutine<Result2<E>> { cont ->
            httpClientProto.doBigoRequest(req, object : HttpCallback<E>() {
                override fun onSuccess3(result: E) {
                    if (cont.isActive) cont.resume(Result2.Success(result))
                }

                override fun onError(errorCode: Int, exception: Throwable?) {
                    if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
                }
            })
        }
        if (result is Result2.Failure && result.errorCode == 401) BackendHelper.handleTokenInvalid()
        return result
    }
}
