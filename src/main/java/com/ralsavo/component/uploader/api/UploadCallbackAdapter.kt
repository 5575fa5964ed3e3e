package com.ralsavo.component.uploader.api

open class UploadCallbackAdapter : UploadListener {
    /**
     * On success or error, it removes itself from the uploader.
     */
    override fun onSuccess(uploadId: String, result: UpdateResult) {
        FileUploaderHolder.removeListener(uploadId, this)
    }

    override fun onError(uploadId: String, serial: Int, e: Exception?) {
        FileUploaderHolder.removeListener(uploadId, this)
    }

    /**
     * Progress is ignored unless a subclass overrides this.
     */
    override fun onProgress(uploadId: String, progress: Int) {
    }
}
