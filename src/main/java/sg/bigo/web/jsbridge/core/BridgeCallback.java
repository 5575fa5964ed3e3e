/*
 * Receives the outcome of a bridge call: a JSON result on success or a JsBridgeResponse on error.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

public interface BridgeCallback {

    void onSuccess(JSONObject result);

    void onError(JsBridgeResponse response);
}
