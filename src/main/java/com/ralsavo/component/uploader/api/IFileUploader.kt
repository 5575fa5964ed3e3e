package com.ralsavo.component.uploader.api

import java.io.File

/**
 * Listeners added with addListener are matched to an upload by uploadId, and callback may be null.
 */
interface IFileUploader {

    fun upload(uploadId: String, file: File, callback: UploadCallbackAdapter?)

    fun addListener(uploadId: String, listener: UploadListener?)
}
