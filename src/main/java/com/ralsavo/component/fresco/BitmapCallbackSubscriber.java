/*
 * Adapts a Fresco decoded-image subscription to a Kotlin callback. A successful result reaches the
 * callback as a mutable copy of the bitmap. An empty result or a failed request reaches it as
 * null. When the callback itself is null, every outcome is dropped.
 */
package com.ralsavo.component.fresco;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class BitmapCallbackSubscriber extends BaseBitmapDataSubscriber {
    final Function1<Bitmap, Unit> callback;

    BitmapCallbackSubscriber(Function1<Bitmap, Unit> callback) {
        this.callback = callback;
    }

    @Override
    protected final void onNewResultImpl(Bitmap bitmap) {
        if (bitmap != null) {
            Function1<Bitmap, Unit> callback = this.callback;
            if (callback != null) {
                // The copy is what escapes, because BaseBitmapDataSubscriber closes the pipeline's
                // reference to the original bitmap once this method returns.
                callback.invoke(bitmap.copy(bitmap.getConfig(), true));
                return;
            }
            return;
        }
        Function1<Bitmap, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(null);
        }
    }

    @Override
    protected final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        Function1<Bitmap, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
