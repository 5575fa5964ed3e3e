package com.ralsavo.component.storage.cache

import com.ralsavo.component.storage.cleaner.StorageData
import com.ralsavo.component.storage.cleaner.compare.EntryComparator
import com.ralsavo.component.storage.cleaner.provider.StorageProvider
import com.ralsavo.component.storage.cleaner.provider2.StorageManager
import com.ralsavo.component.storage.cleaner.trim.CompareTrimStrategyNotMatchException
import com.ralsavo.component.storage.cleaner.trim.TrimStrategy

/**
 * Cleans down until the total size is lower than configured threshold.
 */
class SizeTrimStrategy : TrimStrategy {
    override fun selectItems(provider: StorageProvider): List<StorageData>? {
        provider ?: return null
        val checkManager = StorageManager.getInstance()
        // Throws unless the factory's item store class is exactly EntryComparator; classes are
        // compared for equality, so a subclass is rejected too.
        if (EntryComparator::class.java != checkManager.itemStore.javaClass) {
            throw CompareTrimStrategyNotMatchException("must use RalsaVoStorageTrimStrategy")
        }
        val totalSize = provider.totalSize
        val trimSize = StorageManager.getInstance().params.trimSize
        // At or below the threshold nothing is selected.
        if (totalSize <= trimSize) {
            return TrimStrategy.EMPTY
        }
        val entries = provider.entries
        if (entries != null) {
            var size = 0L
            val selectedItems = mutableListOf<StorageData>()
            for (item in entries) {
                item ?: continue
                // Picks items while the size not yet counted exceeds the threshold. With total
                // 100, trimSize 60 and sizes 30, 20, 10, the first two are picked (100 and 70
                // exceed 60, 50 does not). Null items are skipped and not counted.
                if (totalSize - size > trimSize) {
                    selectedItems.add(item)
                }
                size += item.size
            }
            return selectedItems
        }
        return TrimStrategy.EMPTY
    }
}
