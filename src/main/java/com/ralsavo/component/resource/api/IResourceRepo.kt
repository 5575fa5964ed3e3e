/*
 * Contract of a resource store: fetch suspends for the file, load reports through a listener, and
 * cancel, removeListener, download and getLocalPath act on one Resource.
 */
package com.ralsavo.component.resource.api

import java.io.File

/**
 * ResourceRepository obtains the implementation of this interface through ServiceRegistry.
 */
interface IResourceRepo {

    suspend fun fetch(res: Resource): ApiResult<File>

    fun removeListener(res: Resource, listener: ResourceListener?)

    fun load(res: Resource, listener: ResourceListenerAdapter?)

    fun cancel(res: Resource)

    fun getLocalPath(res: Resource): String

    fun download(res: Resource, url: String)

}
