/*
 * Publishes a Fresco decoded-image result into a LiveData: a mutable copy of the bitmap on
 * success, and null for an empty result or a failure. setValue must run on the main thread, which
 * the callers in Fresco meet by subscribing on the UI-thread executor.
 */
package com.ralsavo.component.fresco;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import androidx.lifecycle.MutableLiveData;

final class BitmapLiveDataSubscriber extends BaseBitmapDataSubscriber {
    final MutableLiveData<Bitmap> liveData;

    BitmapLiveDataSubscriber(MutableLiveData<Bitmap> liveData) {
        this.liveData = liveData;
    }

    @Override
    protected final void onNewResultImpl(Bitmap bitmap) {
        if (bitmap != null) {
            this.liveData.setValue(bitmap.copy(bitmap.getConfig(), true));
            return;
        }
        this.liveData.setValue(null);
    }

    @Override
    protected final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        this.liveData.setValue(null);
    }
}
