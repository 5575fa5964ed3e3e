/*
 * Adapts Nerv download callbacks to ResourceRepo dispatch for one resource. Completion refreshes
 * the resource's file and records it in StorageHelper before dispatching success with reason 0.
 * Byte progress is widened to Int, and errors are dispatched with no throwable.
 */
package com.ralsavo.component.resource.repo

import com.ralsavo.component.storage.cleaner.util.StorageHelper
import com.ralsavo.component.resource.api.Resource
import sg.bigo.nerv.TaskCallback

internal class NervTaskListener(
    private val repo: ResourceRepo,
    private val url: String,
    private val path: String,
    private val res: Resource
) : TaskCallback {

    override fun onCompleted() {
        res.refreshFile()
        StorageHelper.insertResource(res.getResType(), res.getIndexId())
        repo.dispatchSuccess(res, 0)
    }

    override fun onProgress(progress: Byte) {
        repo.dispatchProgress(res, progress.toInt())
    }

    override fun onError(code: Int) {
        repo.dispatchFailure(res, code, null)
    }
}
