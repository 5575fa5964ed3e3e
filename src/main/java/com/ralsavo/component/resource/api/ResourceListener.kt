package com.ralsavo.component.resource.api

/**
 * These callbacks cover one resource's load. shouldRetry decides whether a failed attempt runs
 * again.
 */
interface ResourceListener {
    companion object

    fun onStart(res: Resource, retryCount: Int)

    fun onFinish(res: Resource, code: Int)

    /**
     * whether should retry when error occured
     * @param res Resource error occured
     * @param retryCount NO. count of finish with error
     */
    fun shouldRetry(res: Resource, retryCount: Int): Boolean
}
