/*
 * Supplier returning a new SizeTrimStrategy as the TrimStrategy on every get call.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.trim.TrimStrategy
import com.ralsavo.component.storage.cache.SizeTrimStrategy

internal class StorageCacheSupplier : Supplier<TrimStrategy> {
    override fun get(): TrimStrategy =
        SizeTrimStrategy()
}
