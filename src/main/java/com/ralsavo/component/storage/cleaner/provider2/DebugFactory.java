/*
 * Default supplier registered as the debug factory: each get() creates a new empty DebugConfig.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.debug.DebugConfig;

/**
 * Debugger
 */
final class DebugFactory implements Supplier {

    final StorageManager manager;

    DebugFactory(StorageManager manager) {
        this.manager = manager;
    }

    /**
     * The result goes into the builder only; ProviderRegistry exposes no getter for it.
     */
    @Override
    public final Object get() {
        return new DebugConfig();
    }
}
