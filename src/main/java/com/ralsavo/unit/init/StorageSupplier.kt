/*
 * Supplier returning a new StorageTrimParams as the TrimParams on every get call.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.params.TrimParams
import com.ralsavo.component.storage.cache.StorageTrimParams

internal class StorageSupplier : Supplier<TrimParams> {
    override fun get(): TrimParams =
        StorageTrimParams()
}
