/*
 * Static front for web page reporting that sends each event to a JsErrorReporter, a
 * WebLoadReporter, or both. Both reporters are created in the static initializer. Load errors and
 * load times go to both; first loads, named events and aborted loads go only to the load reporter.
 * The load reporter's reports finish asynchronously after a DNS lookup.
 */
package sg.bigo.web.report;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.NetworkUtils;

public final class WebKitReport {
    private static ReportCallback listener;
    private static JsErrorReporter jsErrorReporter;
    private static WebLoadReporter loadReporter;

    static {
        jsErrorReporter = new JsErrorReporter();
        loadReporter = new WebLoadReporter();
    }

    public static void init() {
    }

    /**
     * The listener is stored here and passed to the load reporter only; the JsErrorReporter is not
     * given it.
     */
    public static void setListener(ReportCallback reportListener) {
        listener = reportListener;
        loadReporter.setListener(reportListener);
    }

    public static void reportJsError(int errCode, String then, String url, String method) {
        jsErrorReporter.reportBridgeError(errCode, then, url, method);
    }

    public static void reportLoadError(String url, int errorCode, String errMsg, long loadStartTime) {
        jsErrorReporter.reportPageError(url, errorCode, errMsg);
        loadReporter.reportLoadError(url, errorCode, loadStartTime);
    }

    public static void reportFirstLoad(String url, long loadStartTime, long LoadFinishTime) {
        loadReporter.reportFirstLoad(url, loadStartTime, LoadFinishTime);
    }

    public static void reportEvent(String eventName, String url, long loadStartTime, long LoadFinishTime) {
        loadReporter.reportEvent(eventName, url, loadStartTime, LoadFinishTime);
    }

    public static void reportLoadTime(String url, long time) {
        jsErrorReporter.reportNativeLoaded(time);
        loadReporter.reportLoadSuccess(url, time);
    }

    /**
     * Start times must come from elapsedRealtime: start 5000 at now 8000 reports a 3000 ms abort.
     * A null start counts from 0, so its cost equals the whole uptime.
     */
    public static void reportCosts(HashMap<String, Long> urlStartTimeMap) {
        long costTime;
        for (Map.Entry<String, Long> entrySet : urlStartTimeMap.entrySet()) {
            Long startTime = entrySet.getValue();
            if (startTime == null) {
                startTime = Long.valueOf(0);
            }
            costTime = SystemClock.elapsedRealtime() - startTime.longValue();
            loadReporter.reportLoadAborted(entrySet.getKey(), costTime);
        }
    }

    /**
     * Logs the time and builds a map with result 0.
     */
    public static void reportInitTime(long timeMillis) {
        Log.d("WebKitReport", "Webkit initial time: " + timeMillis);
        Map<String, String> reportMap = new HashMap();
        reportMap.put("time", String.valueOf(timeMillis));
        reportMap.put("result", "0");
    }

    /**
     * Keys as written: sucess holds "true" or "false", code holds appId, and md5 holds the json
     * argument.
     */
    public static void reportCheck(String url, boolean success, String appId, String json) {
        Map<String, String> reportMap = new HashMap();
        reportMap.put("url", url);
        reportMap.put("sucess", success ? "true" : "false");
        reportMap.put("code", appId);
        reportMap.put("nettype", NetworkUtils.getNetworkType());
        reportMap.put("md5", json);
    }

    public static void release() {
    }
}
