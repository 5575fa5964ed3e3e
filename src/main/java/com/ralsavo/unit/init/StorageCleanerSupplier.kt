package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.provider.LoggingStorageProvider
import com.ralsavo.component.storage.cleaner.provider.impl.SqlStorageProvider

internal class StorageCleanerSupplier : androidx.core.util.b<Any> {
    /**
     * Each call wraps a new SqlStorageProvider in LoggingStorageProvider.
     */
    override fun z(): Any =
        LoggingStorageProvider.wrap(SqlStorageProvider())
}
