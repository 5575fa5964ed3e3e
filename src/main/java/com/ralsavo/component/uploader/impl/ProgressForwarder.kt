/*
 * Forwards FileRequestBody write progress for one upload id into notifyProgress, which posts it to
 * the main thread.
 */
package com.ralsavo.component.uploader.impl

import java.io.File

internal class ProgressForwarder constructor(
        private val uploader: FileUploaderImpl,
        private val file: File,
        private val uploadId: String)
    : FileRequestBody.ProgressListener {
    override fun onProgress(i: Int) {
        uploader.notifyProgress(uploadId, i)
    }
}
