/*
 * Supplier that gives the pipeline the same MemoryCacheParams instance on every get(), so the
 * bitmap memory cache limits stay fixed.
 */
package com.ralsavo.component.fresco;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

final class MemoryParamsSupplier implements Supplier<MemoryCacheParams> {
    final MemoryCacheParams memoryCacheParams;

    MemoryParamsSupplier(MemoryCacheParams memoryCacheParams) {
        this.memoryCacheParams = memoryCacheParams;
    }

    @Override
    public final MemoryCacheParams get() {
        return this.memoryCacheParams;
    }
}
