package com.ralsavo.unit.init

import com.ralsavo.component.storage.cache.StorageTrimParams

internal class StorageSupplier : androidx.core.util.b<Any> {
    /**
     * Each call builds a new StorageTrimParams; no instance is kept here.
     */
    override fun z(): Any =
        StorageTrimParams()
}
