/*
 * Builds the disk cache service on demand for ServiceRegistry, creating the implementation with
 * the owning unit's application.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.cache.diskcache.DiskCacheService
import com.ralsavo.component.cache.diskcache.impl.DiskCacheServiceImpl
import sg.bigo.mobile.android.spi.core.ServiceProvider

/**
 * Service provider for disk cache.
 */
class DiskCacheProvider(
    private val outerUnit: DiskLruCacheUnit,
    serviceClass: Class<DiskCacheService>
) : ServiceProvider<DiskCacheService>(serviceClass) {

    /**
     * The service is opened before it is returned, so callers get it ready to use.
     */
    override fun create(): DiskCacheService {
        val impl = DiskCacheServiceImpl(outerUnit.appInfo.application)
        impl.open()
        return impl
    }
}
