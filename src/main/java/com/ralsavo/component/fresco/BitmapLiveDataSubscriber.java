package com.ralsavo.component.fresco;

import android.graphics.Bitmap;

import androidx.lifecycle.ak;

/**
 * Sets a mutable copy of the bitmap on liveData. Null is set when the bitmap is null or the
 * request fails, so observers always get a value.
 */
final class BitmapLiveDataSubscriber extends com.facebook.imagepipeline.w.x {
    final ak liveData;

    BitmapLiveDataSubscriber(ak liveData) {
        this.liveData = liveData;
    }

    @Override // com.facebook.imagepipeline.w.x
    protected final void z(Bitmap bitmap) {
        if (bitmap != null) {
            this.liveData.z(bitmap.copy(bitmap.getConfig(), true));
            return;
        }
        this.liveData.z((Object) null);
    }

    @Override // com.facebook.imagepipeline.w.x
    protected final void v(com.facebook.datasource.w<com.facebook.common.references.z<com.facebook.imagepipeline.u.x>> dataSource) {
        this.liveData.z((Object) null);
    }
}
