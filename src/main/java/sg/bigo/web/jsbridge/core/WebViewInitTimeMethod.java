/*
 * Answers "getWebViewinitTime" with two times from the shared timer: the WebView init time set
 * through recordInitTime, and the start time stored for the given url by
 * WebViewTracker.onPageStarted. A missing url gets a -1 error.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import org.json.JSONObject;

import sg.bigo.web.digest.Logger;
import sg.bigo.web.jsbridge.util.JsonUtils;

final class WebViewInitTimeMethod implements JsMethod {
    final JsBridge bridge;
    final String pageInitKey = "page_init_time";
    final String urlKey = "url";
    final String webViewInitKey = "webview_init_time";

    WebViewInitTimeMethod(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void invoke(JSONObject params, BridgeCallback bridgeCallback) {
        try {
            String url = params.optString(this.urlKey);
            if (TextUtils.isEmpty(url)) {
                Logger.INSTANCE.logWarn("DDAI_JSBridge", "url1 is null");
                bridgeCallback.onError(new JsBridgeResponse(-1, "invalid url1"));
                return;
            }
            JSONObject result = new JSONObject();
            JsonUtils.put(result, this.webViewInitKey, this.bridge.timer.getLastUpdate());
            // The lookup uses the exact url string that onPageStarted recorded, not the index
            // form, so the page must pass the same url.
            JsonUtils.put(result, this.pageInitKey, this.bridge.timer.getValue(url));
            bridgeCallback.onSuccess(result);
        } catch (Exception e) {
            Logger.INSTANCE.logError("DDAI_JSBridge", e.toString());
        }
    }

    @Override
    public final String getName() {
        return "getWebViewinitTime";
    }
}
