/*
 * Upload callbacks keyed by uploadId. UploadCallbackAdapter ignores progress and removes itself on
 * completion.
 */
package com.ralsavo.component.uploader.api

interface UploadListener {
    fun onProgress(uploadId: String, progress: Int)

    fun onError(uploadId: String, serial: Int, e: Exception?)

    fun onSuccess(uploadId: String, result: UpdateResult)
}
