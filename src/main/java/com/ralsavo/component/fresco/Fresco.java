package com.ralsavo.component.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.ak;

import com.facebook.drawee.backends.pipeline.y_2;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavo.util.SLog;

import kotlin.n;

import sg.bigo.common.AppContext;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;

public final class Fresco {
    private static final Object lock = new Object();
    private static boolean initialized = false;

    /**
     * Double-checked under lock. initialized stays false if a RuntimeException escapes, so a later
     * call retries the whole setup.
     */
    public static void init() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        com.facebook.nativeload.y.z(AppContext.getContext(), FrescoNativeLoader.INSTANCE);
                        y_2.z(AppContext.getContext(), FrescoPipelineFactory.getImagePipeline(AppContext.getContext()));
                        try {
                            com.facebook.imagepipeline.nativecode.z.z();
                        } catch (UnsatisfiedLinkError e) {
                            SLog.logVerbose("fresco", "load error", e);
                            com.getkeepsafe.relinker.y.z(AppContext.getContext(), "imagepipeline");
                        }
                        initialized = true;
                    } catch (RuntimeException e2) {
                    }
                }
            }
        }
    }

    public static com.facebook.imagepipeline.x.a getImagePipeline() {
        // Initializes lazily, so callers need not call init() first.
        init();
        return y_2.x();
    }

    public static void preload() {
        // Unlocked fast path; init() rechecks under the lock, so a duplicate background task does
        // nothing.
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
        // The request is built at LOW priority but submitted at MEDIUM. Unlike getImagePipeline,
        // this method and the loaders below do not call init().
        ImageRequest request = ImageRequestBuilder.z(uri).z(Priority.LOW).m();
        y_2.x().z(request, context, Priority.MEDIUM);
    }

    public static ak<Bitmap> loadBitmapLiveData(Uri uri, Context context) {
        // Returned right away; it receives a value only once the request completes or fails.
        ak<Bitmap> liveData = new ak<>();
        ImageRequest request = ImageRequestBuilder.z(uri).b().m();
        y_2.x().z(request, context).z(new BitmapLiveDataSubscriber(liveData), com.facebook.common.y.z.z());
        return liveData;
    }

    public static void loadBitmap(Uri uri, Context context, kotlin.jvm.z.y<Bitmap, n> callback) {
        ImageRequest request = ImageRequestBuilder.z(uri).b().m();
        y_2.x().z(request, context).z(new BitmapCallbackSubscriber(callback), com.facebook.common.y.z.z());
    }
}
