/*
 * Turns the repo's success and failure callbacks into one resume of a suspended fetch: Success
 * carries the resource file and Error the code, while progress callbacks are ignored.
 */
package com.ralsavo.component.resource.repo

import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.resource.api.ResourceListenerAdapter
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class CoroutineFetchListener(
    private val coroutine: CancellableContinuation<ApiResult<File>>
) : ResourceListenerAdapter() {

    override fun onSuccess(res: Resource, reason: Int) {
        super.onSuccess(res, reason)
        // isActive is false once the continuation is resumed or cancelled, so a later callback
        // never resumes it a second time.
        if (coroutine.isActive) {
            coroutine.resume(ApiResult.Success(res.getFile()!!))
        }
    }

    override fun onFail(res: Resource, errCode: Int) {
        super.onFail(res, errCode)
        if (coroutine.isActive) {
            coroutine.resume(ApiResult.Error(errCode))
        }
    }
}
