/*
 * Default supplier of the storage snapshot: each get() wraps a new SqlStorageProvider with
 * LoggingStorageProvider.wrap.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.provider.LoggingStorageProvider;
import com.ralsavo.component.storage.cleaner.provider.impl.SqlStorageProvider;

final class StorageDataFactory implements Supplier {

    final StorageManager manager;

    StorageDataFactory(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object get() {
        // A fresh provider is made each call; StorageManager keeps the first one it gets.
        return LoggingStorageProvider.wrap(new SqlStorageProvider());
    }
}
