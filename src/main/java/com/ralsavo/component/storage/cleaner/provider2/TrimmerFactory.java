/*
 * Default supplier of the trim strategy: each get() returns a new DateTrimStrategy.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.trim.DateTrimStrategy;

/**
 * A raw Supplier; the registry stores it as a Supplier of TrimStrategy through an unchecked
 * conversion.
 */
final class TrimmerFactory implements Supplier {

    final StorageManager manager;

    TrimmerFactory(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object get() {
        return new DateTrimStrategy();
    }
}
