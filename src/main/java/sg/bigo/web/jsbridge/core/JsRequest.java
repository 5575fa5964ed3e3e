/*
 * Turns the raw message from JavaScript into a request with a method name, a callback id, a params
 * object and a type code. parse never returns null and never throws. Bad input ends up as empty
 * strings or empty params, which PostMessageTask checks before dispatching.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.web.digest.Logger;

final class JsRequest {
    final String callbackId;
    final String method;
    final JSONObject params;
    final int type;

    /**
     * An empty or null message gives a request with an empty method, an empty id and empty params,
     * so it is rejected later.
     */
    static JsRequest parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return new JsRequest("", "", new JSONObject());
        }
        String method = "";
        String callbackId = "";
        JSONObject params = null;
        try {
            JSONObject json = new JSONObject(message);
            method = json.optString("method", "");
            callbackId = json.optString("id", "");
            // params may be a nested object or a string holding JSON. Any other type, such as an
            // array or a number, leaves params null, and it is replaced with {} below.
            Object rawParams = json.opt("params");
            if (rawParams instanceof JSONObject) {
                params = (JSONObject) rawParams;
            } else if (rawParams instanceof String) {
                params = new JSONObject((String) rawParams);
            }
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder("parse request json failed: ");
            sb.append(e.getMessage());
            Logger.INSTANCE.logError("JSRequest", sb.toString());
        }
        if (params == null) {
            params = new JSONObject();
        }
        // This only logs; the request is still returned, and PostMessageTask turns it into an
        // error reply.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callbackId)) {
            Logger.INSTANCE.logError("JSRequest", "methodName and callbackId can not be empty.");
        }
        return new JsRequest(method, callbackId, params);
    }

    private JsRequest(String method, String callbackId, JSONObject params) {
        this.type = getRequestType(params);
        this.method = method;
        this.callbackId = callbackId;
        this.params = params;
    }

    /**
     * 2 means subscribe, 3 means unsubscribe and 1 means a plain call. If both flags are true,
     * addEventListener is checked first and wins.
     */
    private static int getRequestType(JSONObject params) {
        try {
            if (params.optBoolean("addEventListener", false)) {
                return 2;
            }
            if (params.optBoolean("removeEventListener", false)) {
                return 3;
            }
        } catch (Exception e) {
            String tag = "JSRequest";
            StringBuilder sb = new StringBuilder("getRequestType failed: ");
            sb.append(e.getMessage());
            Logger.INSTANCE.logError(tag, sb.toString());
        }
        return 1;
    }

    /**
     * Returns only the params, not the method or the id, and gives "" if serializing throws.
     */
    final String toJsonString() {
        String fallback = "";
        try {
            return this.params.toString();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("JSRequest{methodName='");
        sb.append(this.method);
        sb.append('\'');
        sb.append(", callbackId='");
        sb.append(this.callbackId);
        sb.append('\'');
        sb.append(", params=");
        sb.append(this.params);
        sb.append(", type=");
        sb.append(this.type);
        sb.append('}');
        return sb.toString();
    }
}
