/*
 * Default supplier of the batch list: each get() returns a new SortedItemList.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.provider.sortedlist.SortedItemList;

/**
 * Implements the raw Supplier, so it fits the typed registry setter through an unchecked
 * conversion.
 */
final class CacheListFactory implements Supplier {

    final StorageManager manager;

    CacheListFactory(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object get() {
        return new SortedItemList();
    }
}
