/*
 * Supplier that creates a new SortedItemList on every get call and returns it as a BatchList of
 * StorageData.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.provider.sortedlist.BatchList
import com.ralsavo.component.storage.cleaner.StorageData
import com.ralsavo.component.storage.cleaner.provider.sortedlist.SortedItemList

internal class ProcessCleanerSupplier : Supplier<BatchList<StorageData>> {
    override fun get(): BatchList<StorageData> =
        SortedItemList()
}
