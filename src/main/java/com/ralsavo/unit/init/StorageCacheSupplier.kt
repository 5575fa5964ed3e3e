package com.ralsavo.unit.init

import com.ralsavo.component.storage.cache.SizeTrimStrategy

internal class StorageCacheSupplier : androidx.core.util.b<Any> {
    /**
     * Each call builds a new SizeTrimStrategy; no instance is kept here.
     */
    override fun z(): Any =
        SizeTrimStrategy()
}
