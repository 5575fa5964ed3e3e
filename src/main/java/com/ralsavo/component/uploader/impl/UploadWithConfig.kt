/*
 * Fetches an upload config from the uploader's session and starts the upload with its URL and
 * token. If the config fails validation, it reports failure code 10004 instead.
 */
package com.ralsavo.component.uploader.impl

import java.io.File

internal suspend fun FileUploaderImpl.uploadWithConfig(uploadId: String, srcFile: File) {
    val session = getUploadSession()
    val config = session.getToken()
    if (config.isValid()) {
        startUpload(uploadId, config.uploadUrl, config.token, srcFile)
    } else {
        notifyFail(
            uploadId,
            10004,
            java.lang.IllegalArgumentException("UploadConfig invalid. config:$config")
        )
    }
}
