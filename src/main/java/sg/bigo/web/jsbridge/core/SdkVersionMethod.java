/*
 * Answers "sdkVersion" with the fixed result {"value":"1.0.0"}, ignoring the params and the bridge
 * it holds.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

import sg.bigo.web.jsbridge.util.JsonUtils;

final class SdkVersionMethod implements JsMethod {
    final JsBridge bridge;

    SdkVersionMethod(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void invoke(JSONObject params, BridgeCallback bridgeCallback) {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "value", "1.0.0");
        bridgeCallback.onSuccess(result);
    }

    @Override
    public final String getName() {
        return "sdkVersion";
    }
}
