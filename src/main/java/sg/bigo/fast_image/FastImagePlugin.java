/*
 * Flutter plugin on channel "fast_image" that answers getImageData by prefetching an image URL
 * through ImagePrefetcher with an ImageDataSubscriber. The subscriber later calls sendResult with
 * the downloaded bytes or a failure. getPlatformVersion returns the Android release string.
 * sendResult wraps a getImageData outcome in SuccessRunnable and hands it to
 * ThreadUtils.runOnMainThread.
 */
package sg.bigo.fast_image;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import sg.bigo.common.ThreadUtils;
import sg.bigo.fast_image.loader.ImagePrefetcher;

public final class FastImagePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Plugin registration.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "fast_image");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // With a null call or result nothing is answered; the call only logs a warning.
        if (call == null || result == null) {
            Log.w("FastImagePlugin", "call or result is null.");
            return;
        }
        Log.i("FastImagePlugin", call.method);
        if ("getPlatformVersion".equals(call.method)) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if ("getImageData".equals(call.method)) {
            String url = (String) call.argument("url");
            Log.i("FastImagePlugin", "url = " + String.valueOf(url));
            // A null or empty url fails at once without starting a download.
            if (TextUtils.isEmpty(url)) {
                this.sendResult(result, false, null);
                return;
            }
            // The start time travels to the subscriber, which logs elapsed time from it.
            long startTimeMillis = System.currentTimeMillis();
            Log.i("FastImagePlugin", "download_start = " + String.valueOf(startTimeMillis));
            ImagePrefetcher.prefetch(url, new ImageDataSubscriber(this, startTimeMillis, result));
        } else {
            result.notImplemented();
        }
    }

    void sendResult(MethodChannel.Result result, boolean success, Object data) {
        ThreadUtils.runOnMainThread(new SuccessRunnable(this, success, data, result));
    }
}
