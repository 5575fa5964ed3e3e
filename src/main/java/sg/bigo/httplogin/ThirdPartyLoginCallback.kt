/*
 * Resumes a suspended third-party login call with Result2.Success holding the
 * PCS_ThirdPartyLoginRes, or with Result2.Failure holding the error code and a throwable.
 */
package sg.bigo.httplogin

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.proto.PCS_ThirdPartyLoginRes
import sg.bigo.httplogin.result.Result2

internal class ThirdPartyLoginCallback(private val continuation: CancellableContinuation<Result2<PCS_ThirdPartyLoginRes>>) : HttpCallback<PCS_ThirdPartyLoginRes>() {
    override fun onSuccess3(res: PCS_ThirdPartyLoginRes) {
        if (!continuation.isActive) {
            return
        }
        continuation.resume(Result2.Success(res))
    }

    override fun onError(errorCode: Int, throwable: Throwable?) {
        if (!continuation.isActive) {
            return
        }
        // A null throwable is replaced with an Exception, so the Failure always gets a throwable
        // alongside the error code.
        continuation.resume(Result2.Failure(errorCode, throwable ?: Exception("unknown exception")))
    }
}
