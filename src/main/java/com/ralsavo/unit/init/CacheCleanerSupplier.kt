package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.compare.EntryComparator

internal class CacheCleanerSupplier : androidx.core.util.b<Any> {
    /**
     * Each call builds a new EntryComparator; no instance is kept here.
     */
    override fun z(): Any =
        EntryComparator()
}
