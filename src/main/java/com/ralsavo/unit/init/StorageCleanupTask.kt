package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.StorageCleaner
import com.ralsavo.component.storage.cleaner.provider2.BigoStorageConfig
import com.ralsavo.component.storage.cleaner.provider2.StorageManager

internal object StorageCleanupTask : Runnable {

    /**
     * Each factory is a supplier object, so a new provider is built on every run.
     */
    override fun run() {
        val provider = BigoStorageConfig.newBuilder()
            .snapshotFactory(ProcessCleanerSupplier)
            .trimmerFactory(StorageCleanerSupplier)
            .cacheListFactory(CacheCleanerSupplier)
            .itemStoreFactory(StorageSupplier)
            .paramsFactory(StorageCacheSupplier)
            .expiredFileCleanerFactory(ExpiredFileCleanerSupplier)
            .build()
        StorageManager.getInstance().setProvider(provider)
        // Runs only after StorageManager holds the provider.
        StorageCleaner.getInstance().init()
    }
}
