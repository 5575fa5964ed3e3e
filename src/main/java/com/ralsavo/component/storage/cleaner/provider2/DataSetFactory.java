/*
 * Default supplier of the item store: each get() returns a new EntryComparator.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.compare.EntryComparator;

/**
 * A raw Supplier, assigned to a typed slot through an unchecked conversion.
 */
final class DataSetFactory implements Supplier {

    final StorageManager manager;

    DataSetFactory(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object get() {
        return new EntryComparator();
    }
}
