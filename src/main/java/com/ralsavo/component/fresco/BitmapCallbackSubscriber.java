package com.ralsavo.component.fresco;

import android.graphics.Bitmap;

/**
 * Hands the callback a copy of the decoded bitmap, or null when the bitmap is null or the request
 * fails. A null callback is ignored in every path.
 */
final class BitmapCallbackSubscriber extends com.facebook.imagepipeline.w.x {
    final kotlin.jvm.z.y callback;

    BitmapCallbackSubscriber(kotlin.jvm.z.y callback) {
        this.callback = callback;
    }

    @Override // com.facebook.imagepipeline.w.x
    protected final void z(Bitmap bitmap) {
        if (bitmap != null) {
            kotlin.jvm.z.y callback = this.callback;
            if (callback != null) {
                // A mutable copy is delivered, so the receiver never holds the bitmap instance
                // passed in here.
                callback.invoke(bitmap.copy(bitmap.getConfig(), true));
                return;
            }
            return;
        }
        kotlin.jvm.z.y callback = this.callback;
        if (callback != null) {
            callback.invoke(null);
        }
    }

    @Override // com.facebook.imagepipeline.w.x
    protected final void v(com.facebook.datasource.w<com.facebook.common.references.z<com.facebook.imagepipeline.u.x>> dataSource) {
        kotlin.jvm.z.y callback = this.callback;
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
