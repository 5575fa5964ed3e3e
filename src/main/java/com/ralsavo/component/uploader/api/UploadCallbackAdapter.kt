package com.ralsavo.component.uploader.api

open class UploadCallbackAdapter : UploadListener {
    /**
     * On success or error, it registers itself again for the same uploadId.
     */
    override fun onSuccess(uploadId: String, result: UpdateResult) {
        FileUploaderHolder.addListener(uploadId, this)
    }

    override fun onError(uploadId: String, serial: Int, e: Exception?) {
        FileUploaderHolder.addListener(uploadId, this)
    }

    /**
     * Progress is ignored unless a subclass overrides this.
     */
    override fun onProgress(uploadId: String, progress: Int) {
    }
}
