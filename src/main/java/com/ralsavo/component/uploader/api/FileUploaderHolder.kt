/*
 * Forwards every IFileUploader call to the implementation looked up once from ServiceRegistry on
 * first use, so code such as UploadCallbackAdapter can reach the uploader without holding a
 * reference.
 */
package com.ralsavo.component.uploader.api

import sg.bigo.mobile.android.spi.core.ServiceRegistry
import java.io.File

object FileUploaderHolder : IFileUploader {
    private val uploader: IFileUploader = ServiceRegistry.getService(IFileUploader::class.java)

    override fun upload(uploadId: String, file: File, callback: UploadCallbackAdapter?) {
        uploader.upload(uploadId, file, callback)
    }

    override fun removeListener(uploadId: String, listener: UploadListener?) {
        uploader.removeListener(uploadId, listener)
    }
}
