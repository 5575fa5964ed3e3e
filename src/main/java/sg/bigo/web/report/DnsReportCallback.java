/*
 * Completes a page-load report once DNS lookup has finished. The resolved address list arrives as
 * a string and goes into the report map along with the shared common parameters and the current
 * network type. When a provider is configured, two provider values are added as well. Runs on the
 * resolver thread, because DnsResolver calls accept from its run method.
 */
package sg.bigo.web.report;

import android.util.Log;

import java.util.HashMap;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.function.Consumer;
import sg.bigo.web.ReportConfig;
import sg.bigo.web.jsbridge.JsBridgeManager;

final class DnsReportCallback implements Consumer {
    final WebLoadReporter owner;
    final HashMap params;

    DnsReportCallback(WebLoadReporter webLoadReporter, HashMap reportParams) {
        this.owner = webLoadReporter;
        this.params = reportParams;
    }

    @Override
    public final void accept(Object result) {
        // A comma-separated address list, empty when the lookup failed; it is stored under dns in
        // both cases.
        String value = (String) result;
        this.params.put("dns", value);
        // Common parameters are copied after dns, so a common entry with the same key would
        // replace it.
        this.params.putAll(WebLoadReporter.commonParams);
        this.params.put("network", NetworkUtils.getNetworkType());
        if (WebLoadReporter.reporterParams != null) {
            String appName = WebLoadReporter.reporterParams.getAppName();
            String key = "rtt";
            HashMap reportMap = this.params;
            // The provider's app name is stored under rtt and its user agent under uid; null
            // becomes the empty string before putIfNotEmpty sees it.
            if (appName == null) {
                appName = "";
            }
            ReportConfig.putIfNotEmpty(reportMap, key, appName);
            appName = WebLoadReporter.reporterParams.getUserAgent();
            key = "uid";
            reportMap = this.params;
            if (appName == null) {
                appName = "";
            }
            ReportConfig.putIfNotEmpty(reportMap, key, appName);
        }
        // In debug mode only the map's result code is logged.
        if (JsBridgeManager.debug) {
            Log.d("DDAI", "report " + ((String) this.params.get("result")));
        } else if (this.owner.listener != null) {
            ReportCallback reportCallback = this.owner.listener;
        }
    }
}
