/*
 * A main-thread runnable from notifyProgress. It gives one progress value to a snapshot of the
 * global listeners, then to the per-id list while iterating is set.
 */
package com.ralsavo.component.uploader.impl

internal class ProgressNotifier internal constructor(
    private val uploader: FileUploaderImpl,
    private val uploadId: String,
    private val progress: Int
) :
    Runnable {
    override fun run() {
        uploader.dispatching = true
        for (l in uploader.listeners.toList()) {
            l.onProgress(uploadId, progress)
        }
        uploader.dispatching = false
        uploader.listenersByUploadId.get(uploadId)?.let { list ->
            uploader.iterating = true
            for (l in list) {
                l.onProgress(uploadId, progress)
            }
            uploader.iterating = false
        }
    }
}
