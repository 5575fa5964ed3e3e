/*
 * Answers the "caniuse" bridge call with one "methods" array that holds every name the bridge
 * knows, both call methods and observables, and sends it through the callback's onSuccess.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.web.jsbridge.util.JsonUtils;

final class CanIUseMethod implements JsMethod {
    final JsBridge bridge;

    CanIUseMethod(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void invoke(JSONObject params, BridgeCallback bridgeCallback) {
        JSONObject result = new JSONObject();
        JSONArray names = new JSONArray();
        // The bridge's maps are read when the call comes in, so handlers from the factories are
        // listed too. The order follows HashMap iteration, and a name present in both maps appears
        // twice.
        for (String methodName : this.bridge.methods.keySet()) {
            names.put(methodName);
        }
        for (String observableName : this.bridge.observables.keySet()) {
            names.put(observableName);
        }
        JsonUtils.put(result, "methods", names);
        bridgeCallback.onSuccess(result);
    }

    @Override
    public final String getName() {
        return "caniuse";
    }
}
