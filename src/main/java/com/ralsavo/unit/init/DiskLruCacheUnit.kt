/*
 * Registers a provider for DiskCacheService so the service is built when first requested, and
 * exposes one shared instance through the companion.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.cache.diskcache.DiskCacheService
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.mobile.android.spi.core.ServiceRegistry

/**
 * Disk cache service initialization.
 * Uses lazy singleton for the disk cache instance.
 */
class DiskLruCacheUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    companion object {
        /**
         * The lazy value is computed once. Reading diskCache before initInternal registers the
         * provider keeps whatever getService returned then, possibly null, for good.
         */
        val diskCache: DiskCacheService? by lazy { ServiceRegistry.getService(DiskCacheService::class.java) }
    }

    override fun initInternal() {
        ServiceRegistry.register(
            DiskCacheService::class.java,
            DiskCacheProvider(this, DiskCacheService::class.java)
        )
    }

    override fun getPriority(): Int = 1
    override fun getProcessType(): Int = 1
}
