/*
 * Flutter plugin on channel "bigo_dio" that runs HTTP requests with OkHttp. A bigoDioFetch call
 * carries an options map whose url and method pick a GET or a POST. POST bodies are built,
 * according to options type, as form fields, a JSON string or a single file upload. Requests are
 * enqueued on one shared client and answered later by DioCallback, while an unsupported method or
 * body type is answered with an error right away.
 */
package sg.bigo.dio;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class DioPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Shared by every plugin instance, created on the first fetch and reused afterwards.
     */
    static OkHttpClient client = null;

    /**
     * Plugin registration.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "bigo_dio");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("bigoDioFetch")) {
            if (client == null) {
                client = new OkHttpClient();
            }
            // Expected shape: {options: {url, method, and for POST also type, contentType, data or
            // fileName and filePath}}.
            final HashMap request = (HashMap) call.arguments;
            final HashMap options = (HashMap) request.get("options");
            final String url = (String) options.get("url");
            final String method = (String) options.get("method");
            if (method.equals("GET")) {
                final Request getReq = new Request.Builder().get().url(url).build();
                client.newCall(getReq).enqueue(new DioCallback(this, result));
            } else if (method.equals("POST")) {
                final String dataType = (String) options.get("type");
                final String contentType = (String) options.get("contentType");
                final RequestBody payload;
                if (dataType.equals("FormBody")) {
                    final FormBody.Builder fb = new FormBody.Builder();
                    final HashMap data = (HashMap) options.get("data");
                    if (data != null) {
                        for (Object obj : data.entrySet()) {
                            // Form entries are read as String keys and values, and each one
                            // becomes one url-encoded form field.
                            final Map.Entry<String, String> entry = (Map.Entry)obj;
                            fb.add(entry.getKey(), entry.getValue());
                        }
                    }
                    payload = fb.build();
                } else if (dataType.equals("json")) {
                    final String data = (String) options.get("data");
                    payload = RequestBody.create(MediaType.parse(contentType), data);
                } else if (dataType.equals("file")) {
                    final String fileName = (String) options.get("fileName");
                    final String filePath = (String) options.get("filePath");
                    // The file is sent as one multipart form part named "file" under the given
                    // file name.
                    payload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                            .build();
                } else {
                    // Returning here means no request is enqueued, and the result gets only this
                    // error.
                    result.error("data type", "data type not support", null);
                    return;
                }
                final Request postReq = new Request.Builder().url(url).post(payload).build();
                client.newCall(postReq).enqueue(new DioCallback(this, result));
            } else {
                result.error("native dio error", "not support yet", null);
            }
        } else {
            // Any other method name on the channel gets notImplemented.
            result.notImplemented();
        }
    }
}
