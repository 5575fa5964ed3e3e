package com.ralsavo.component.cache.disk.entry

import java.io.InputStream

object EntryFactory {

    /**
     * An entry holding what the stream gives; the stream is read and closed when the entry is put.
     */
    @JvmStatic
    fun fromStream(input: InputStream): Entry = Entry { out -> input.use { it.copyTo(out) } }
}
