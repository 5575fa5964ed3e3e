/*
 * A Runnable that builds a storage cleaner provider from six supplier factories. It installs the
 * provider on the StorageManager instance, then initializes the StorageCleaner instance.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.StorageCleaner
import com.ralsavo.component.storage.cleaner.provider2.ProviderRegistry
import com.ralsavo.component.storage.cleaner.provider2.StorageManager

internal object StorageCleanupTask : Runnable {

    /**
     * Each factory is a supplier, so a new provider is built on every run.
     */
    override fun run() {
        val provider = ProviderRegistry.newBuilder()
            .setSnapshotFactory(StorageCleanerSupplier())
            .setTrimmerFactory(StorageCacheSupplier())
            .setCacheListFactory(ProcessCleanerSupplier())
            .setItemStoreFactory(CacheCleanerSupplier())
            .setParamsFactory(StorageSupplier())
            .setDebugFactory(ExpiredFileCleanerSupplier())
            .build()
        StorageManager.getInstance().setProvider(provider)
        StorageCleaner.getInstance().init()
    }
}
