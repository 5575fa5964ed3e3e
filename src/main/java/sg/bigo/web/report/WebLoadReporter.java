/*
 * Builds page-load report maps and completes them asynchronously. Each report method fills in load
 * time, error and HTTP codes, URL, a time and a result code. sendReport then starts a DnsResolver
 * thread on the URL, and its callback adds DNS, common and provider data. Common parameters and
 * the provider are static and shared by every instance, so setCommonParams must run first for them
 * to appear. Result codes: 1 success, 2 error, 3 aborted, 4 first load, 101 load start, 102 other
 * events.
 */
package sg.bigo.web.report;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.function.Consumer;
import sg.bigo.web.ReportConfig;

public final class WebLoadReporter {
    /**
     * Shared by all instances and read from resolver threads; setCommonParams only adds or
     * replaces entries, never removes them.
     */
    static HashMap<String, String> commonParams;
    static ReportConfig.ReportProvider reporterParams;
    ReportCallback listener;
    private final String dnsKey;
    private final String errorCodeKey;
    private final String httpCodeKey;
    private final String loadTimeKey;
    private final String reportId;
    private final String resultKey;
    private final String timeKey;
    private final String urlKey;

    static {
        commonParams = new HashMap();
    }

    public WebLoadReporter() {
        this.reportId = "05304013";
        this.loadTimeKey = "load_time";
        this.errorCodeKey = "error_code";
        this.httpCodeKey = "http_code";
        this.urlKey = "url";
        this.timeKey = "time";
        this.resultKey = "result";
        this.dnsKey = "dns";
    }

    public static void setCommonParams(ReportConfig reportConfig) {
        // Entries accumulate across calls: a later config overwrites equal keys but keeps earlier
        // ones, and platform is set to android every time.
        commonParams.putAll(reportConfig.toMap());
        commonParams.put("platform", "android");
        // A config without a provider keeps the previously set provider.
        if (reportConfig.getProvider() != null) {
            reporterParams = reportConfig.getProvider();
        }
    }

    public final void setListener(ReportCallback listener) {
        this.listener = listener;
    }

    public final void reportFirstLoad(String url, long time, long LoadFinishTime) {
        Log.d("WebKitReport", "First load url time: " + time + ", distance init cost: " + LoadFinishTime);
        HashMap<String, String> result = new HashMap();
        // The time parameter is stored under time, and LoadFinishTime, the cost, is stored under
        // load_time.
        result.put(this.loadTimeKey, String.valueOf(LoadFinishTime));
        result.put(this.errorCodeKey, "0");
        result.put(this.httpCodeKey, "0");
        result.put(this.urlKey, url);
        result.put(this.timeKey, String.valueOf(time));
        result.put(this.resultKey, "4");
        sendReport(url, result);
    }

    public final void reportEvent(String eventName, String url, long time, long LoadFinishTime) {
        Log.d("WebKitReport", "event: " + eventName + " ;url: " + url + " ;time: " + time + " ;cost: " + LoadFinishTime);
        HashMap result = new HashMap();
        result.put(this.loadTimeKey, String.valueOf(LoadFinishTime));
        result.put(this.errorCodeKey, "0");
        result.put(this.httpCodeKey, "0");
        result.put(this.urlKey, url);
        result.put(this.timeKey, String.valueOf(time));
        // Only the exact name load_start gives 101; every other name, including null, gives 102.
        if ("load_start".equals(eventName)) {
            result.put(this.resultKey, "101");
        } else {
            result.put(this.resultKey, "102");
        }
        sendReport(url, result);
    }

    public final void reportLoadSuccess(String url, long time) {
        HashMap<String, String> result = new HashMap();
        // Success, error and abort reports also add host and path; their time is the wall-clock
        // time of the report, not of the load.
        addHostPath(url, result);
        result.put(this.loadTimeKey, String.valueOf(time));
        result.put(this.errorCodeKey, "0");
        result.put(this.httpCodeKey, "0");
        result.put(this.urlKey, url);
        result.put(this.timeKey, String.valueOf(System.currentTimeMillis()));
        result.put(this.resultKey, "1");
        sendReport(url, result);
    }

    public final void reportLoadError(String url, int errCode, long time) {
        HashMap<String, String> result = new HashMap();
        addHostPath(url, result);
        result.put(this.loadTimeKey, String.valueOf(time));
        // The caller's error code is stored as decimal text; the HTTP code is always 0 here.
        result.put(this.errorCodeKey, String.valueOf(errCode));
        result.put(this.httpCodeKey, "0");
        result.put(this.urlKey, url);
        result.put(this.timeKey, String.valueOf(System.currentTimeMillis()));
        result.put(this.resultKey, "2");
        sendReport(url, result);
    }

    public final void reportLoadAborted(String url, long time) {
        HashMap<String, String> result = new HashMap();
        addHostPath(url, result);
        result.put(this.loadTimeKey, String.valueOf(time));
        result.put(this.errorCodeKey, "0");
        result.put(this.httpCodeKey, "0");
        result.put(this.urlKey, url);
        result.put(this.timeKey, String.valueOf(System.currentTimeMillis()));
        result.put(this.resultKey, "3");
        sendReport(url, result);
    }

    private void sendReport(String url, HashMap<String, String> map) {
        // The map goes to the callback and is completed later on the resolver thread; the caller
        // returns immediately.
        resolveDns(url, new DnsReportCallback(this, map));
    }

    private void resolveDns(String url, Consumer<String> callback) {
        StringBuilder sb = new StringBuilder();
        // Starts one new thread per report; the resolver fills the StringBuilder, and its callback
        // reads the result.
        new DnsResolver(this, url, sb, callback).start();
    }

    /**
     * A missing host or path is left out rather than stored as null, and parse failures are
     * ignored, so the report still goes out without them.
     */
    private static void addHostPath(String url, Map<String, String> result) {
        try {
            Uri uri = Uri.parse(url);
            String tmp = uri.getHost();
            String path = uri.getPath();
            if (tmp != null) {
                result.put("host", tmp);
            }
            if (path != null) {
                result.put("path", path);
            }
        } catch (Exception e) {
        }
    }
}
