package com.ralsavo.component.uploader.impl

import com.ralsavo.component.uploader.api.UpdateResult

private class ListenerNotifier(
    private val owner: FileUploaderImpl,
    private val uploadId: String,
    private val uploadResult: UpdateResult
) : Runnable {
    override fun run() {
        owner.setDispatching(true)
        // Global listeners are copied before the loop, so listeners added or removed during
        // callbacks do not change this pass.
        owner.getListeners().toList().forEach { listener ->
            listener.onSuccess(uploadId, uploadResult)
        }
        owner.setDispatching(false)

        // Per-upload listeners are then iterated directly inside the iterating flag; both groups
        // receive onSuccess.
        val listenerList = owner.getListenersByUploadId()[uploadId]
        if (listenerList != null) {
            owner.setIterating(true)
            listenerList.forEach { listener ->
                listener.onSuccess(uploadId, uploadResult)
            }
            owner.setIterating(false)
        }
    }
}
