package com.ralsavo.component.cache.diskcache

import com.ralsavo.component.cache.disk.DiskCache

/**
 * Hands out the app's named disk caches.
 */
interface DiskCacheService {
    fun get(name: String): DiskCache
}
