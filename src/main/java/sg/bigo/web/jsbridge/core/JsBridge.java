/*
 * Holds the bridge state for one WebView: name-to-handler maps for one-shot methods and for
 * observables, the session timer that the built-in methods read and write, and the
 * ReportObservable used for page load stats. JavaScript calls postMessageToNative, which moves
 * each message to the main thread as a PostMessageTask. Replies go back through JsResponder, which
 * wraps a result or an error in a JSON-RPC 2.0 envelope and hands the text to a JsCallbackTask on
 * the main thread. dispatchObservables posts a start task to each observable and flushCachedEvents
 * posts a stop task to each one.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.ThreadUtils;
import sg.bigo.web.digest.JsonMapExtractor;
import sg.bigo.web.digest.Logger;
import sg.bigo.web.jsbridge.builtin.method.HandlerFactory;
import sg.bigo.web.jsbridge.builtin.observable.ObservableFactory;
import sg.bigo.web.jsbridge.builtin.observable.ReportObservable;
import sg.bigo.web.proxy.JsInterceptorHandler;
import sg.bigo.web.report.WebKitReport;

final class JsBridge {
    /**
     * Shared with the built-in methods, which reach it through their bridge field; it stores the
     * init times, per-url page start times and the cached report entries in settings.
     */
    BridgeSession timer = new BridgeSession();
    /**
     * Keyed by getName(); a later registration under the same name replaces the earlier one,
     * because put overwrites.
     */
    Map<String, JsMethod> methods = new HashMap<>();
    Map<String, BridgeObservable> observables = new HashMap<>();
    /**
     * Kept in its own field so WebViewTracker can push load-time payloads to it directly, and also
     * added to observables so pages can subscribe to it.
     */
    ReportObservable statsReporter = new ReportObservable();
    private JsMethod canIUseMethod = new CanIUseMethod(this);
    private JsMethod sdkVersionMethod = new SdkVersionMethod(this);
    private JsMethod webViewInitMethod = new WebViewInitTimeMethod(this);
    private JsMethod statisReportMethod = new StatisReportMethod(this);
    private JsMethod sessionReportMethod = new SessionReportMethod(this);
    final JsInterceptorHandler webView;

    /**
     * Writes the timer's lastUpdate, which getInitTime and the getWebViewinitTime method read
     * back. setInitTime writes a different field, creationTime.
     */
    public final void recordInitTime(long time) {
        this.timer.setLastUpdate(Long.valueOf(time));
    }

    /**
     * Callback handed to a JsMethod or observable for one request; it replies only for requests
     * with a callback id, and it carries the WebView so the reply can be injected.
     */
    static final class JsResponder implements BridgeCallback {
        private static final JSONObject emptyObject = new JSONObject();
        private JsRequest request;
        JsInterceptorHandler webView;

        JsResponder(JsRequest jsRequest, JsInterceptorHandler view) {
            this.request = jsRequest;
            this.webView = view;
        }

        @Override
        public final void onSuccess(JSONObject result) {
            send(true, result, null);
        }

        @Override
        public final void onError(JsBridgeResponse error) {
            send(false, null, error);
        }

        private void send(boolean success, JSONObject result, JsBridgeResponse error) {
            // Without an id the page cannot match a reply to its call, so nothing is sent and the
            // reply is only logged.
            if (TextUtils.isEmpty(this.request.callbackId)) {
                Logger.INSTANCE.logError("DDAI_JSBridge", "can not send response to js for empty callback id");
                return;
            }
            try {
                // The JSON is built here on the calling thread, and only the loadUrl step is
                // posted to the main thread.
                ThreadUtils.runOnMainThread(new JsCallbackTask(this, buildResponse(success, result, error)));
            } catch (JSONException e) {
                Logger logger = Logger.INSTANCE;
                StringBuilder sb = new StringBuilder("create response failed, request: ");
                sb.append(this.request);
                sb.append(",reason: ");
                sb.append(e.getMessage());
                logger.logError("DDAI_JSBridge", sb.toString());
            }
        }

        // Builds a JSON-RPC 2.0 response for the pending js callback.
        private String buildResponse(boolean success, JSONObject result, JsBridgeResponse error) throws JSONException {
            JSONObject response = new JSONObject();
            response.put("jsonrpc", "2.0");
            response.put("id", this.request.callbackId);
            // Example: a success with a null result and id "7" gives
            // {"jsonrpc":"2.0","id":"7","result":{}}. A failure carries "error" with
            // error.toJson(), or {} if error is null.
            if (success) {
                response.put("result", result == null ? emptyObject : result);
            } else {
                response.put("error", error != null ? error.toJson() : emptyObject);
            }
            return response.toString();
        }
    }

    public final long getInitTime() {
        return this.timer.getLastUpdate();
    }

    public final void setInitTime(long time) {
        this.timer.setCreationTime(Long.valueOf(time));
    }

    public final void recordPage(String url) {
        this.timer.addKey(url);
    }

    public final void recordPageStart(String url, Long time) {
        this.timer.putValue(url, time);
    }

    /**
     * Built-ins go in first and factory handlers after them, so a factory handler with the same
     * name as a built-in replaces it.
     */
    JsBridge(JsInterceptorHandler view) {
        this.webView = view;
        addNativeMethod(this.canIUseMethod);
        addNativeMethod(this.sdkVersionMethod);
        addNativeMethod(this.webViewInitMethod);
        addNativeMethod(this.statisReportMethod);
        addNativeMethod(this.sessionReportMethod);
        addObservable(this.statsReporter);
        registerNativeMethods();
    }

    private void registerNativeMethods() {
        for (JsMethod method : HandlerFactory.createHandlers()) {
            addNativeMethod(method);
        }
        for (BridgeObservable observable : ObservableFactory.createObservables()) {
            addObservable(observable);
        }
    }

    /**
     * Called by the WebView from a JavaScript thread, so parsing and dispatch are moved to the
     * main thread through PostMessageTask.
     */
    @JavascriptInterface
    public final void postMessageToNative(String message) {
        ThreadUtils.runOnMainThread(new PostMessageTask(this, message));
    }

    private void addNativeMethod(JsMethod jsMethod) {
        StringBuilder sb = new StringBuilder("addNativeMethod: ");
        sb.append(jsMethod.getName());
        Logger.logDebugIfNotNull("DDAI_JSBridge", sb.toString());
        this.methods.put(jsMethod.getName(), jsMethod);
    }

    private void addObservable(BridgeObservable bridgeObservable) {
        StringBuilder sb = new StringBuilder("addNativeMethod: ");
        sb.append(bridgeObservable.getName());
        Logger.logDebugIfNotNull("DDAI_JSBridge", sb.toString());
        this.observables.put(bridgeObservable.getName(), bridgeObservable);
    }

    final void dispatchObservables() {
        for (BridgeObservable observable : this.observables.values()) {
            ThreadUtils.runOnMainThread(new StartTask(observable));
        }
    }

    /**
     * Posts a stop task to each observable, then walks the report entries that StatisReportMethod
     * cached with upload "0". Entries are read but not removed here.
     */
    final void flushCachedEvents() {
        for (BridgeObservable observable : this.observables.values()) {
            ThreadUtils.runOnMainThread(new StopTask(observable));
        }
        for (Map.Entry entry : this.timer.settings.entrySet()) {
            try {
                String key = (String) entry.getKey();
                // cached keys have the form eventId$url
                String eventId = null;
                if (!TextUtils.isEmpty(key)) {
                    int dollarIndex = key.indexOf("$");
                    if (dollarIndex != -1) {
                        eventId = key.substring(0, dollarIndex);
                    }
                }
                // Entries with no eventId or an empty value are skipped. A value that is not valid
                // JSON throws JSONException, and the catch below skips only that entry.
                if (!(TextUtils.isEmpty(eventId) || TextUtils.isEmpty((CharSequence) entry.getValue()))) {
                    Map payload = JsonMapExtractor.extract(new JSONObject((String) entry.getValue()));
                    if (payload.size() > 0) {
                        WebKitReport.init();
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }
}
