package com.ralsavo.component.resource.api

/**
 * Registers itself again with the repository on each callback.
 */
open class ResourceListenerAdapter : ResourceListener {
    override fun onStart(res: Resource, retryCount: Int) {
        ResourceRepository.addListener(res, this)
    }

    override fun onFinish(res: Resource, code: Int) {
        ResourceRepository.addListener(res, this)
    }

    /**
     * Never retries unless a subclass overrides this.
     */
    override fun shouldRetry(res: Resource, retryCount: Int): Boolean {
        return false
    }
}
