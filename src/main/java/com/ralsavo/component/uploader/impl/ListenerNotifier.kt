/*
 * Runs on behalf of FileUploaderImpl to deliver one upload success. It first notifies every global
 * listener, then the listeners registered for this upload id. A flag on the owner is set during
 * each pass.
 */
package com.ralsavo.component.uploader.impl

import com.ralsavo.component.uploader.api.UpdateResult

internal class ListenerNotifier(
    private val owner: FileUploaderImpl,
    private val uploadId: String,
    private val uploadResult: UpdateResult
) : Runnable {
    override fun run() {
        owner.dispatching = true
        // Iterates over a copy, so listeners added or removed inside callbacks do not change this
        // pass.
        owner.listeners.toList().forEach { listener ->
            listener.onSuccess(uploadId, uploadResult)
        }
        owner.dispatching = false

        val listenerList = owner.listenersByUploadId[uploadId]
        if (listenerList != null) {
            owner.iterating = true
            listenerList.forEach { listener ->
                listener.onSuccess(uploadId, uploadResult)
            }
            owner.iterating = false
        }
    }
}
