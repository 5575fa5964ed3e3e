package com.ralsavo.component.resource.api

/**
 * These callbacks cover one resource's load: its progress, then a success or a failure.
 */
interface ResourceListener {
    companion object

    /**
     * reason 0 means downloaded, 2 a local file that was already there.
     */
    fun onSuccess(res: Resource, reason: Int)

    fun onProgress(res: Resource, percent: Int): Boolean

    fun onFail(res: Resource, errCode: Int)
}
