/*
 * Supplier that builds a new SqlStorageProvider on every get call and returns it wrapped by
 * LoggingStorageProvider.wrap as a StorageProvider.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.provider.StorageProvider
import com.ralsavo.component.storage.cleaner.provider.LoggingStorageProvider
import com.ralsavo.component.storage.cleaner.provider.impl.SqlStorageProvider

internal class StorageCleanerSupplier : Supplier<StorageProvider> {
    override fun get(): StorageProvider =
        LoggingStorageProvider.wrap(SqlStorageProvider())
}
