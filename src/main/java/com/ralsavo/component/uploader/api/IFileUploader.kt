package com.ralsavo.component.uploader.api

import java.io.File

/**
 * A callback given to upload is kept for that uploadId until removeListener; callback may be null.
 */
interface IFileUploader {

    fun upload(uploadId: String, file: File, callback: UploadCallbackAdapter?)

    fun removeListener(uploadId: String, listener: UploadListener?)
}
