/*
 * Looks up the DiskCache service from ServiceRegistry on every invoke.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.cache.disk.DiskCache
import sg.bigo.mobile.android.spi.core.ServiceRegistry

internal object DiskLruCacheSupplier : () -> DiskCache {
    override fun invoke(): DiskCache = ServiceRegistry.getService(DiskCache::class.java)
}
