/*
 * Tracks page loads for one WebView and feeds the results to WebKitReport. init creates a JsBridge
 * and exposes it to JavaScript as "bgo_bridge" only when JsBridgeManager reports the bridge as
 * enabled. Otherwise the bridge stays null, and every bridge-dependent step is skipped while load
 * timing still runs. The onPage callbacks share the startTimes map: a start stores the elapsed
 * clock under the index url, and a finish or an error removes it and reports the time since then.
 */
package sg.bigo.web.jsbridge.core;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sg.bigo.web.digest.Logger;
import sg.bigo.web.digest.WebUtils;
import sg.bigo.web.jsbridge.JsBridgeManager;
import sg.bigo.web.jsbridge.util.JsonUtils;
import sg.bigo.web.proxy.JsInterceptorHandler;
import sg.bigo.web.report.WebKitReport;

public final class WebViewTracker {
    private JsBridge bridge;
    /**
     * Keyed by WebUtils.HttpHelper.toIndexUrl(url); the values come from
     * SystemClock.elapsedRealtime, so the durations are not affected by wall-clock changes.
     */
    private Map<String, Long> startTimes = new HashMap<>();
    private JsInterceptorHandler webView;

    public final JsInterceptorHandler getWebView() {
        return this.webView;
    }

    public final WebViewTracker init(JsInterceptorHandler view) {
        this.webView = view;
        boolean isEnabled = JsBridgeManager.getInstance().isEnabled();
        Logger.INSTANCE.logError("DDAI_JSManager", "jsBridgeEnable: ".concat(String.valueOf(isEnabled)));
        if (isEnabled) {
            this.bridge = new JsBridge(view);
            // prepare is called on the view before the interface is added.
            view.prepare();
            view.addJavascriptInterface(this.bridge, "bgo_bridge");
        }
        return this;
    }

    public final void recordInitTime(long time) {
        if (this.bridge != null) {
            this.bridge.recordInitTime(time);
        }
        // The init time is reported even when the bridge is disabled.
        WebKitReport.reportInitTime(time);
    }

    public final long getInitTime() {
        if (this.bridge != null) {
            return this.bridge.getInitTime();
        }
        // Returns 0 when the bridge is disabled.
        return 0;
    }

    public final void setInitTime(long time) {
        if (this.bridge != null) {
            this.bridge.setInitTime(time);
        }
    }

    public final void recordPage(String url) {
        if (this.bridge != null) {
            this.bridge.recordPage(url);
        }
    }

    /**
     * Delegates to dispatchObservables, which posts a start task to every observable.
     */
    public final void flushCachedEvents() {
        if (this.bridge != null) {
            this.bridge.dispatchObservables();
        }
    }

    public final void reportAndFlush() {
        if (this.startTimes.size() > 0) {
            // The reporter gets a copy, so the clear below does not empty the map it was given.
            WebKitReport.reportCosts(new HashMap<String, Long>(this.startTimes));
            this.startTimes.clear();
        }
        if (this.bridge != null) {
            this.bridge.flushCachedEvents();
        }
    }

    public final void onPageStarted(String url) {
        String indexUrl = WebUtils.HttpHelper.toIndexUrl(url);
        StringBuilder sb = new StringBuilder("onPageStarted: ");
        sb.append(String.valueOf(indexUrl));
        Logger.logDebugIfNotNull("DDAI_JSManager", sb.toString());
        if (!TextUtils.isEmpty(indexUrl)) {
            // A second start for the same index url before a finish replaces the first start time.
            this.startTimes.put(indexUrl, Long.valueOf(SystemClock.elapsedRealtime()));
        }
        StringBuilder sb2 = new StringBuilder("onPageStarted _url: ");
        sb2.append(String.valueOf(url));
        Logger.logDebugIfNotNull("DDAI_JSManager", sb2.toString());
        if (!TextUtils.isEmpty(url) && this.bridge != null) {
            // Uses the raw url and the wall clock, because this value is what getWebViewinitTime
            // returns to the page.
            this.bridge.recordPageStart(url, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public final void onPageFinished(String url) {
        String indexUrl = WebUtils.HttpHelper.toIndexUrl(url);
        StringBuilder sb = new StringBuilder("onPageFinished: ");
        sb.append(String.valueOf(indexUrl));
        Logger.logDebugIfNotNull("DDAI_JSManager", sb.toString());
        // Example: a start at elapsed 5000 and a finish at 5800 give a load_time of 800. The
        // report below reads the clock again, so the two values can differ slightly.
        Long startTime = this.startTimes.get(indexUrl);
        if (!TextUtils.isEmpty(indexUrl) && startTime != null) {
            if (this.bridge != null) {
                Long loadTime = Long.valueOf(SystemClock.elapsedRealtime() - startTime.longValue());
                JSONObject payload = new JSONObject();
                JsonUtils.put(payload, "start_time", startTime);
                JsonUtils.put(payload, "load_time", loadTime);
                this.bridge.statsReporter.dispatch(payload);
            }
            WebKitReport.reportLoadTime(indexUrl, SystemClock.elapsedRealtime() - startTime.longValue());
            this.startTimes.remove(indexUrl);
        }
    }

    public final void onReceivedError(String failingUrl, int code, String message, String url) {
        // When failingUrl is empty, the page url is used to find the start time.
        if (TextUtils.isEmpty(failingUrl)) {
            failingUrl = url;
        }
        String indexUrl = WebUtils.HttpHelper.toIndexUrl(failingUrl);
        Logger.INSTANCE.logError("DDAI_JSManager", "onReceivedError,code: " + code + ",msg: " + message + ",url: " + url);
        Long startTime = this.startTimes.get(indexUrl);
        if (!TextUtils.isEmpty(indexUrl) && startTime != null) {
            WebKitReport.reportLoadError(indexUrl, code, message, SystemClock.elapsedRealtime() - startTime.longValue());
            this.startTimes.remove(indexUrl);
        }
    }

    public final void onShouldOverrideUrlLoading(String url) {
        StringBuilder sb = new StringBuilder("shouldOverrideUrlLoading: ");
        sb.append(String.valueOf(url));
        Logger.logDebugIfNotNull("DDAI_JSManager", sb.toString());
        // A new http or https navigation drops all pending start times, so pages started before it
        // get no load-time or error report.
        if (url.startsWith("http")) {
            this.startTimes.clear();
        }
    }
}
