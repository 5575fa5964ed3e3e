/*
 * Supplier that returns a new EntryComparator, typed as an ItemComparator of StorageData, on every
 * get call.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.compare.ItemComparator
import com.ralsavo.component.storage.cleaner.StorageData
import com.ralsavo.component.storage.cleaner.compare.EntryComparator

internal class CacheCleanerSupplier : Supplier<ItemComparator<StorageData>> {
    override fun get(): ItemComparator<StorageData> =
        EntryComparator()
}
