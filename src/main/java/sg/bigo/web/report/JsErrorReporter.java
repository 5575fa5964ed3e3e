/*
 * Builds report maps for JavaScript bridge errors, page load errors and native load time; each
 * method builds its map only while a listener is set.
 */
package sg.bigo.web.report;

import java.util.HashMap;
import java.util.Map;

public final class JsErrorReporter {
    private ReportCallback listener;

    /**
     * Keys as written: errCode under code, then under cur_url, url under method and method under
     * params.
     */
    public final void reportBridgeError(int errCode, String then, String url, String method) {
        if (listener != null) {
            Map<String, String> reportMap = new HashMap();
            reportMap.put("code", String.valueOf(errCode));
            reportMap.put("cur_url", then);
            reportMap.put("method", url);
            reportMap.put("params", method);
        }
    }

    /**
     * The error code is stored as decimal text, for example -2 becomes "-2".
     */
    public final void reportPageError(String url, int errorCode, String errMsg) {
        if (listener != null) {
            Map<String, String> reportMap = new HashMap();
            reportMap.put("code", String.valueOf(errorCode));
            reportMap.put("message", errMsg);
            reportMap.put("cur_url", url);
        }
    }

    /**
     * The time is stored as decimal text under page_native_loaded.
     */
    public final void reportNativeLoaded(long time) {
        if (listener != null) {
            Map<String, String> reportMap = new HashMap();
            reportMap.put("page_native_loaded", String.valueOf(time));
        }
    }
}
