package com.ralsavo.component.fresco;

import android.content.Context;
import android.os.Build;

import com.facebook.imagepipeline.x.e;
import com.facebook.imagepipeline.y.ab;
import com.ralsavo.component.env.AppEnv;
import com.ralsavo.component.http.HttpClients;

import java.util.Collections;
import java.util.HashSet;

public final class FrescoPipelineFactory {
    public static final int memoryCacheSize;
    public static final int smallMemoryCacheSize;
    private static e imagePipeline;

    /**
     * Declared before the static block so it is already set when the cache sizes are computed
     * there.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    /**
     * Builds the pipeline config on the first call and returns the cached instance afterwards.
     */
    public static e getImagePipeline(Context context) {
        if (imagePipeline == null) {
            e.z builder = e.z(context);
            builder.z(new com.facebook.imagepipeline.backends.okhttp3.z(HttpClients.getHttpClientDownload2()));
            try {
                int i = memoryCacheSize;
                boolean atLeastLollipop = Build.VERSION.SDK_INT >= 21;
                // The entry count is capped at 300 below API 21. Disk caches live under the
                // external cache dir: 4194304 bytes (4 MiB) for "fresco_cache" and 1048576 (1 MiB)
                // for "fresco_cache_small".
                builder.z(new MemoryParamsSupplier(new ab(i, atLeastLollipop ? Integer.MAX_VALUE : 300, smallMemoryCacheSize, Integer.MAX_VALUE))).z(com.facebook.cache.disk.x.z(context).z(context.getExternalCacheDir()).z("fresco_cache").z(4194304L).z()).y(com.facebook.cache.disk.x.z(context).z(context.getExternalCacheDir()).z("fresco_cache_small").z(1048576L).z()).z(new com.facebook.imagepipeline.decoder.b());
            } catch (Exception unused) {
            }
            builder.z();
            // Request listeners and library logging only outside release builds
            if (!AppEnv.isAppRelease) {
                com.facebook.imagepipeline.a.x[] requestListeners = {new com.facebook.imagepipeline.a.w()};
                HashSet<com.facebook.imagepipeline.a.x> listenerSet = new HashSet<>(1);
                Collections.addAll(listenerSet, requestListeners);
                builder.z(listenerSet);
                com.facebook.common.x.z.z(new FrescoLogger());
            }
            builder.y();
            imagePipeline = builder.x();
        }
        return imagePipeline;
    }

    static {
        int i = maxMemory;
        // For example, with a 256 MiB max heap the memory cache gets 32 MiB and the small cache
        // gets 16 MiB.
        memoryCacheSize = i / 8;
        smallMemoryCacheSize = i / 16;
    }
}
