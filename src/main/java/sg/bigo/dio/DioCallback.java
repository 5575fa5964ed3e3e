/*
 * Turns the outcome of an OkHttp call made by DioPlugin into a reply on the Flutter result. A
 * response becomes a map of body bytes, status code and headers, while call failures and body read
 * errors become error replies, each delivered through its own Runnable.
 */
package sg.bigo.dio;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for GET and POST requests. Every outcome is posted to the main looper before the Flutter result
 * is touched.
 */
final class DioCallback implements Callback {
    final DioPlugin plugin;
    final MethodChannel.Result result;

    DioCallback(DioPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFailure(Call call, IOException err) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new FailureNotifier(this, err));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            HashMap result = new HashMap();
            // Reads the whole body into memory; an IOException here is reported through
            // ExceptionNotifier rather than FailureNotifier.
            result.put("stream", response.body().bytes());
            result.put("statusCode", response.code());
            result.put("headers", response.headers().toMultimap());
            mainHandler.post(new SuccessNotifier(this, result));
        } catch (IOException err) {
            mainHandler.post(new ExceptionNotifier(this, err));
        }
    }
}
