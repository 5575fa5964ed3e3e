/*
 * Runnable that answers getImageData. A success sends a map holding the bytes under "data" and
 * "useCache" set to the string "1", and a failure sends error code "getImageData" with message
 * "download fail".
 */
package sg.bigo.fast_image;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

final class SuccessRunnable implements Runnable {
    final FastImagePlugin plugin;
    final boolean success;
    final Object data;
    final MethodChannel.Result result;

    SuccessRunnable(FastImagePlugin plugin, boolean success, Object data, MethodChannel.Result result) {
        this.plugin  = plugin;
        this.success = success;
        this.data    = data;
        this.result  = result;
    }

    @Override
    public void run() {
        if (success) {
            Map map = new HashMap();
            map.put("data", data);
            map.put("useCache", "1");
            result.success(map);
        } else {
            result.error("getImageData", "download fail", null);
        }
    }
}
