/*
 * Same flow as DioCallback but wired to the Alt notifier classes. An OkHttp response is turned
 * into a map of body bytes, status code and multi-valued headers, and failures become error
 * replies. Every reply is posted to the main looper because Flutter results are answered on the
 * platform thread.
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

final class DioCallbackAlt implements Callback {
    final DioPlugin plugin;
    final MethodChannel.Result result;

    DioCallbackAlt(DioPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFailure(Call call, IOException err) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new FailureNotifierAlt(this, err));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            HashMap result = new HashMap();
            // An IOException while reading the body is answered with ExceptionNotifierAlt.
            result.put("stream", response.body().bytes());
            result.put("statusCode", response.code());
            result.put("headers", response.headers().toMultimap());
            mainHandler.post(new SuccessNotifierAlt(this, result));
        } catch (IOException err) {
            mainHandler.post(new ExceptionNotifierAlt(this, err));
        }
    }
}
