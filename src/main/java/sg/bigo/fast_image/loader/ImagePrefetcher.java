package sg.bigo.fast_image.loader;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fetches the still encoded bytes of an image through the app's Fresco pipeline (its caches first,
 * then the network) and hands the outcome to the subscriber on the fetching thread.
 */
public final class ImagePrefetcher {
    public static void prefetch(String url, BaseDataSubscriber<CloseableReference<PooledByteBuffer>> subscriber) {
        Fresco.getImagePipeline()
                .fetchEncodedImage(ImageRequest.fromUri(url), null)
                .subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
}
