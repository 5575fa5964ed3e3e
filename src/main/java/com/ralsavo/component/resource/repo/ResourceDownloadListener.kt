/*
 * Adapts DownloadManager callbacks to ResourceRepo dispatch for one resource. On success it
 * refreshes the resource's file and records it in StorageHelper before dispatching success with
 * reason 0, so listeners read the refreshed file. Progress and failure, with its throwable, pass
 * straight to the repo.
 */
package com.ralsavo.component.resource.repo

import com.ralsavo.component.storage.cleaner.util.StorageHelper
import com.ralsavo.component.download.DownloadListener
import com.ralsavo.component.resource.api.Resource
import java.io.File

internal class ResourceDownloadListener(
    private val repo: ResourceRepo,
    private val res: Resource
) : DownloadListener {

    override fun onSuccess(file: File, ok: Boolean) {
        res.refreshFile()
        StorageHelper.insertResource(res.getResType(), res.getIndexId())
        repo.dispatchSuccess(res, 0)
    }

    override fun onProgress(progress: Int): Boolean {
        repo.dispatchProgress(res, progress)
        return false
    }

    override fun onFail(code: Int, e: Throwable?) {
        repo.dispatchFailure(res, code, e)
    }
}
