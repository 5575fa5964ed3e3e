/*
 * Processes one JSON reply from the page against the web view's pendingCallbacks, matched by the
 * integer "id" field.
 */
package com.ralsavo.ui.web;

import org.json.JSONException;
import org.json.JSONObject;

final class JsCallbackTask implements Runnable {
    final BridgeWebView$1 owner;

    final Object response;

    JsCallbackTask(BridgeWebView$1 client, Object obj) {
        owner = client;
        response = obj;
    }

    @Override
    public final void run() {
        JSONObject json = (JSONObject) response;
        try {
            int i = json.getInt("id");
            boolean complete = json.getBoolean("complete");
            TypedCallback call = owner.bridgeWebView.pendingCallbacks.get(i);
            if (json.has("data")) {
                json.get("data");
            }
            // An entry is removed only when it exists and "complete" is true, so partial replies
            // keep it registered. A missing "id" or "complete" throws JSONException, and the reply
            // is then ignored.
            if (call != null && complete) {
                owner.bridgeWebView.pendingCallbacks.remove(Integer.valueOf(i));
            }
        } catch (JSONException e) {
        }
    }
}
