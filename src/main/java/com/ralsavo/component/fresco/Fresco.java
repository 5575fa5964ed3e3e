/*
 * Wraps Fresco's global setup and a few image-loading helpers. init() installs a ReLinker-based
 * native loader, initializes the library with the config from FrescoPipelineFactory and loads the
 * imagepipeline native library, all once under a lock; preload() runs the same init as a
 * background task. The prefetch and bitmap helpers call the library's pipeline directly, without
 * init(), so setup must have completed before they run.
 */
package com.ralsavo.component.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.getkeepsafe.relinker.ReLinker;
import com.ralsavo.util.SLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import sg.bigo.common.AppContext;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;

public final class Fresco {
    /**
     * Guards the one-time setup; initialized becomes true only after every step below has
     * succeeded.
     */
    private static final Object lock = new Object();
    private static boolean initialized = false;

    public static void init() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    // A RuntimeException anywhere in this block is logged and leaves initialized
                    // false, so the next init() call runs the whole setup again.
                    try {
                        // Installed before initialize so that native libraries loaded during
                        // initialization go through FrescoNativeLoader.
                        NativeLoader.initIfUninitialized(FrescoNativeLoader.INSTANCE);
                        com.facebook.drawee.backends.pipeline.Fresco.initialize(AppContext.getContext(), FrescoPipelineFactory.getImagePipeline(AppContext.getContext()));
                        try {
                            ImagePipelineNativeLoader.load();
                        } catch (UnsatisfiedLinkError e) {
                            // Fallback when the standard load fails: ReLinker loads the library
                            // instead. An Error thrown by the fallback is not a RuntimeException,
                            // so it is not caught below and leaves init().
                            SLog.logVerbose("fresco", "load error " + e);
                            ReLinker.loadLibrary(AppContext.getContext(), "imagepipeline");
                        }
                        initialized = true;
                    } catch (RuntimeException e) {
                        SLog.error("fresco", "init error", e);
                    }
                }
            }
        }
    }

    public static ImagePipeline getImagePipeline() {
        init();
        return com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
    }

    public static void preload() {
        // The unlocked check only avoids posting a task once setup is done; init() still checks
        // again under the lock.
        if (!initialized) {
            TaskSource.getInstance().execute(TaskType.BACKGROUND, Fresco::initOnBackground, Fresco::logPreloadError);
        }
    }

    private static void initOnBackground() {
        init();
    }

    private static void logPreloadError(Throwable th) {
        SLog.error("fresco", "preload init error", th);
    }

    public static void prefetchImage(Uri uri, Context context) {
        // LOW is the priority of the request itself, while the MEDIUM passed below is the priority
        // of the prefetch into the disk cache.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRequestPriority(Priority.LOW).build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(request, context, Priority.MEDIUM);
    }

    public static MutableLiveData<Bitmap> loadBitmapLiveData(Uri uri, Context context) {
        MutableLiveData<Bitmap> liveData = new MutableLiveData<>();
        // Disk caching is turned off for this request, so the image is fetched and decoded without
        // going through the disk caches.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).disableDiskCache().build();
        // Delivery runs on the UI thread, as setValue requires; until the pipeline answers, the
        // returned LiveData holds no value.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context)
                .subscribe(new BitmapLiveDataSubscriber(liveData), UiThreadImmediateExecutorService.getInstance());
        return liveData;
    }

    public static void loadBitmap(Uri uri, Context context, Function1<Bitmap, Unit> callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).disableDiskCache().build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context)
                .subscribe(new BitmapCallbackSubscriber(callback), UiThreadImmediateExecutorService.getInstance());
    }
}
