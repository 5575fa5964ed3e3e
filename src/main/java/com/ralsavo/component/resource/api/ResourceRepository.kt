package com.ralsavo.component.resource.api

import java.io.File
import sg.bigo.mobile.android.spi.core.ServiceRegistry

/**
 * Forwards every call to the IResourceRepo implementation loaded by ServiceRegistry. The lookup
 * happens once, when this object is first initialized.
 */
object ResourceRepository : IResourceRepo {

    private val repo: IResourceRepo = ServiceRegistry.getService(IResourceRepo::class.java)

    override fun download(res: Resource, url: String) {
        repo.download(res, url)
    }

    override suspend fun fetch(res: Resource): ApiResult<File> {
        return repo.fetch(res)
    }

    override fun load(res: Resource, listener: ResourceListenerAdapter?) {
        repo.load(res, listener)
    }

    override fun cancel(res: Resource) {
        repo.cancel(res)
    }

    override fun getLocalPath(res: Resource): String {
        return repo.getLocalPath(res)
    }

    override fun removeListener(res: Resource, listener: ResourceListener?) {
        repo.removeListener(res, listener)
    }
}
