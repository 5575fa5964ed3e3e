package com.ralsavo.component.fresco;

import com.facebook.common.internal.c;
import com.facebook.imagepipeline.y.ab;

/**
 * Returns the same params instance on every call, so nothing is recomputed per call.
 */
final class MemoryParamsSupplier implements c {
    final ab memoryCacheParams;

    MemoryParamsSupplier(ab memoryCacheParams) {
        this.memoryCacheParams = memoryCacheParams;
    }

    @Override // com.facebook.common.internal.c
    public final Object z() {
        return this.memoryCacheParams;
    }
}
