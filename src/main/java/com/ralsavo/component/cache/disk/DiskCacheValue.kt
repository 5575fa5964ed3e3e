package com.ralsavo.component.cache.disk

import com.ralsavo.component.cache.disk.entry.Entry
import java.io.OutputStream

/**
 * A JSON text kept as one cache entry (UTF-8).
 */
class DiskCacheValue private constructor(private val json: String) : Entry {

    override fun writeTo(out: OutputStream) {
        out.write(json.toByteArray(Charsets.UTF_8))
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String) = DiskCacheValue(json)
    }
}
