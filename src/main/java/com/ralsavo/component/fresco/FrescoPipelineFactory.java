/*
 * Builds the image pipeline configuration once and caches it in a static field. The configuration
 * uses an OkHttp fetcher on the download client, memory caches sized from the heap limit, and two
 * size-capped disk caches under the external cache directory. It also enables downsampling and
 * resizing of network images, and adds request logging outside release builds. Fresco.init() hands
 * the result to the library.
 */
package com.ralsavo.component.fresco;

import android.content.Context;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.ralsavo.component.env.AppEnv;
import com.ralsavo.component.http.HttpClients;

import java.util.Collections;
import java.util.HashSet;

public final class FrescoPipelineFactory {
    public static final int memoryCacheSize;
    public static final int smallMemoryCacheSize;
    private static ImagePipelineConfig imagePipeline;

    /**
     * Initialized before the static block below runs, because static initializers run in text
     * order.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    public static ImagePipelineConfig getImagePipeline(Context context) {
        if (imagePipeline == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            builder.setNetworkFetcher(new OkHttpNetworkFetcher(HttpClients.getHttpClientDownload()));
            // If any call in this chain throws, the exception is swallowed and the settings after
            // that call are not applied; the build below still goes ahead.
            try {
                int i = memoryCacheSize;
                boolean atLeastLollipop = Build.VERSION.SDK_INT >= 21;
                // MemoryCacheParams takes, in order, the cache byte limit, its entry limit, the
                // eviction queue's byte and entry limits, and the largest single entry. Entries
                // are unlimited on API 21 and above and capped at 300 below. The disk caches are
                // capped at 4 MiB for the main cache and 1 MiB for the small one.
                builder.setBitmapMemoryCacheParamsSupplier(new MemoryParamsSupplier(new MemoryCacheParams(i, atLeastLollipop ? Integer.MAX_VALUE : 300, smallMemoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE)))
                        .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getExternalCacheDir()).setBaseDirectoryName("fresco_cache").setMaxCacheSize(4194304L).build())
                        .setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getExternalCacheDir()).setBaseDirectoryName("fresco_cache_small").setMaxCacheSize(1048576L).build())
                        .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
            } catch (Exception unused) {
            }
            builder.setDownsampleEnabled(true);
            // Request listeners and library logging only outside release builds
            if (!AppEnv.isAppRelease) {
                RequestListener[] requestListeners = {new RequestLoggingListener()};
                HashSet<RequestListener> listenerSet = new HashSet<>(1);
                Collections.addAll(listenerSet, requestListeners);
                builder.setRequestListeners(listenerSet);
                FLog.setLoggingDelegate(new FrescoLogger());
            }
            builder.setResizeAndRotateEnabledForNetwork(true);
            // Built once; later calls return this instance even when a different context is
            // passed.
            imagePipeline = builder.build();
        }
        return imagePipeline;
    }

    static {
        // Example: a heap limit of 268435456 bytes (256 MiB) gives a 32 MiB bitmap cache and a 16
        // MiB eviction-queue limit.
        int i = maxMemory;
        memoryCacheSize = i / 8;
        smallMemoryCacheSize = i / 16;
    }
}
