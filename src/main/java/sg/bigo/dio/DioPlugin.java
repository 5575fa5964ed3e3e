package sg.bigo.dio;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.ag;
import okhttp3.ah;
import okhttp3.r;

/**
 * Handles the "bigo_dio" channel. Only "bigoDioFetch" is supported, with method GET or POST.
 */
public final class DioPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Created lazily on the first fetch and shared by every plugin instance.
     */
    static ad client = null;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "bigo_dio");
        channel.setMethodCallHandler(new DioPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("bigoDioFetch")) {
            if (client == null) {
                client = new ad();
            }
            // Expects the arguments {options: {url, method, ...}}. Missing options or a missing
            // method throws NullPointerException.
            final HashMap request = (HashMap) call.arguments;
            final HashMap options = (HashMap) request.get("options");
            final String url = (String) options.get("url");
            final String method = (String) options.get("method");
            // Method names are compared case-sensitively, so "get" gets the "not support yet"
            // error.
            if (method.equals("GET")) {
                final ag getReq = (new ag.z()).z().z(url).y();
                client.z(getReq).z(new DioCallbackAlt(this, result));
            } else if (method.equals("POST")) {
                // type picks the body: "FormBody", "json" or "file". A null type throws.
                final String dataType = (String) options.get("type");
                final String contentType = (String) options.get("contentType");
                final ah payload;
                if (dataType.equals("FormBody")) {
                    final r.z fb = new r.z();
                    // Form data may be absent, which gives an empty form. Every key and value is
                    // cast to String.
                    final HashMap data = (HashMap) options.get("data");
                    if (data != null) {
                        for (Object obj : data.entrySet()) {
                            final Map.Entry<String, String> entry = (Map.Entry)obj;
                            fb.z(entry.getKey(), entry.getValue());
                        }
                    }
                    payload = fb.z();
                } else if (dataType.equals("json")) {
                    final String data = (String) options.get("data");
                    // contentType is read only for json bodies.
                    payload = ah.z(ab.z(contentType), data);
                } else if (dataType.equals("file")) {
                    final String fileName = (String) options.get("fileName");
                    final String filePath = (String) options.get("filePath");
                    // Sends a single multipart part named "file", using the given fileName.
                    payload = (new ac.z()).z(ac.v)
                            .z("file", fileName, ah.z(ab.z("multipart/form-data"), new File(filePath)))
                            .z();
                } else {
                    // An unknown type answers once and returns before any request is built.
                    result.error("data type", "data type not support", null);
                    return;
                }
                final ag postReq = new ag.z().z(url).z(payload).y();
                // POST uses DioCallback and GET uses DioCallbackAlt.
                client.z(postReq).z(new DioCallback(this, result));
            } else {
                result.error("native dio error", "not support yet", null);
            }
        } else {
            result.notImplemented();
        }
    }
}
