/*
 * A runnable that notifyFailure posts to the main thread. It delivers one failure to a snapshot of
 * the global listeners and then to the listeners registered for that upload id.
 */
package com.ralsavo.component.uploader.impl

internal class FailureNotifier internal constructor(
        private val uploader: FileUploaderImpl,
        private val uploadId: String,
        private val resCode: Int,
        private val exception: Exception)
    : Runnable {

    override fun run() {
        uploader.dispatching = true
        for (l in uploader.listeners.toList()) {
            l.onError(uploadId, resCode, exception)
        }
        uploader.dispatching = false
        // The per-id list is walked in place. The iterating flag makes upload and removeListener
        // swap in a copy instead of changing this list.
        uploader.listenersByUploadId.get(uploadId)?.let { list ->
            uploader.iterating = true
            for (l in list) {
                l.onError(uploadId, resCode, exception)
            }
            uploader.iterating = false
        }
    }
}
