package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

/**
 * A native method a page calls by name through bgo_bridge; it answers through the callback.
 */
public interface JsMethod {
    String getName();

    void invoke(JSONObject params, BridgeCallback callback);
}
