package com.ralsavo.component.cache.disk.entry

import java.io.OutputStream

/**
 * The bytes of one cache entry, written into the entry's file by DiskCache.put.
 */
fun interface Entry {
    fun writeTo(out: OutputStream)
}
