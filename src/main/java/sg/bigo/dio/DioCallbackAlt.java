package sg.bigo.dio;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.al;

/**
 * Callback for GET requests. It reports the same way DioCallback does, and every outcome goes to
 * the main looper.
 */
final class DioCallbackAlt implements okhttp3.a {
    final DioPlugin plugin;
    final MethodChannel.Result result;

    DioCallbackAlt(DioPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void z(okhttp3.u call, IOException err) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new FailureNotifierAlt(this, err));
    }

    @Override
    public void z(okhttp3.u call, al response) throws IOException {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            // Nothing is posted until all three reads succeed. An IOException sends an error
            // instead.
            HashMap result = new HashMap();
            result.put("stream", response.a().v());
            result.put("statusCode", response.y());
            result.put("headers", response.u().x());
            mainHandler.post(new SuccessNotifierAlt(this, result));
        } catch (IOException err) {
            mainHandler.post(new ExceptionNotifierAlt(this, err));
        }
    }
}
