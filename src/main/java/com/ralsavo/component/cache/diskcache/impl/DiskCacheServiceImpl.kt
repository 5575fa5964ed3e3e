/*
 * Hands out one DiskCache per name, made on first request and reused afterwards; open must run
 * before get, because root is lateinit.
 */
package com.ralsavo.component.cache.diskcache.impl

import android.app.Application
import com.ralsavo.component.cache.disk.DiskCache
import com.ralsavo.component.cache.diskcache.DiskCacheService
import java.io.File

/**
 * Named caches live in folders under <cache dir>/disk_cache; one DiskCache a name.
 */
class DiskCacheServiceImpl(private val app: Application) : DiskCacheService {

    private lateinit var root: File
    private val caches = HashMap<String, DiskCache>()

    fun open() {
        root = File(app.cacheDir, "disk_cache")
        root.mkdirs()
    }

    /**
     * Synchronized, so concurrent callers share one instance per name.
     */
    @Synchronized
    override fun get(name: String): DiskCache = caches.getOrPut(name) { DiskCache(File(root, name)) }
}
