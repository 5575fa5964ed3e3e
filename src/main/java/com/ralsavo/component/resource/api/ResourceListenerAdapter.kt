package com.ralsavo.component.resource.api

/**
 * Removes itself from the repository once its resource succeeded or failed.
 */
open class ResourceListenerAdapter : ResourceListener {
    override fun onSuccess(res: Resource, reason: Int) {
        ResourceRepository.removeListener(res, this)
    }

    override fun onFail(res: Resource, errCode: Int) {
        ResourceRepository.removeListener(res, this)
    }

    /**
     * Progress is ignored unless a subclass overrides this.
     */
    override fun onProgress(res: Resource, percent: Int): Boolean {
        return false
    }
}
