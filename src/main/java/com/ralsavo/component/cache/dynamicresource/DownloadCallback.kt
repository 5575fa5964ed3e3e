/*
 * Adapts a download listener to a suspended coroutine. A success or failure records the outcome
 * against the stat key, then resumes the continuation with true or false, so the suspended caller
 * gets one result per download.
 */
package com.ralsavo.component.cache.dynamicresource

import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.component.download.DownloadListener
import com.ralsavo.stat.DownloadUploadStat
import kotlinx.coroutines.CancellableContinuation
import java.io.File
import kotlin.coroutines.resume

internal class DownloadCallback(
    private val continuation: CancellableContinuation<Boolean>,
    private val url: String,
    private val file: File,
    private val type: DownloadType,
    private val key: String,
) : DownloadListener {
    /**
     * Resumes with true whether the file came from the download cache or the network.
     */
    override fun onSuccess(path: File, fromCache: Boolean) {
        DownloadUploadStat.markOpSuccess2(key)
        continuation.resume(true)
    }

    /**
     * The error code is ignored; only the throwable is recorded, and the continuation resumes with
     * false.
     */
    override fun onFail(errorCode: Int, throwable: Throwable) {
        DownloadUploadStat.markOpFail2(key, throwable)
        continuation.resume(false)
    }

    /**
     * Returns true for every progress update.
     */
    override fun onProgress(progress: Int) = true
}
