/*
 * Default supplier of trim parameters: each get() builds a StorageParams from the current disk
 * space.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.params.StorageParams;

final class ParamsFactory implements Supplier {

     final StorageManager manager;

    ParamsFactory(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object get() {
        // Construction reads disk space, so calling this repeatedly gives fresh values.
        return new StorageParams();
    }
}
