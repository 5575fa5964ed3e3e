/*
 * Handles "nativeStatisReport" calls. An event is keyed by eventId and url, so it can be held for
 * later with upload "0" or handled at once with upload "1". Held entries live in the shared
 * timer's settings map, which JsBridge.flushCachedEvents later walks. Any exception is logged, and
 * the page gets a reply only when url or eventId is missing.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import org.json.JSONObject;

import sg.bigo.web.digest.JsonMapExtractor;
import sg.bigo.web.digest.Logger;
import sg.bigo.web.report.WebKitReport;

final class StatisReportMethod implements JsMethod {
    final JsBridge bridge;
    final String dataKey = "data";
    final String eventIdKey = "eventId";
    final String uploadKey = "upload";
    final String uploadOff = "0";
    final String uploadOn = "1";
    final String urlKey = "url";

    StatisReportMethod(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void invoke(JSONObject params, BridgeCallback bridgeCallback) {
        try {
            String url = params.optString(this.urlKey);
            String data = params.optString(this.dataKey);
            String upload = params.optString(this.uploadKey);
            String eventId = params.optString(this.eventIdKey);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(eventId)) {
                Logger.INSTANCE.logWarn("DDAI_JSBridge", "url1 or eventid is null");
                bridgeCallback.onError(new JsBridgeResponse(-1, "invalid url1 or eventid"));
                return;
            }
            String key = eventId + "$" + url;
            int mode = -1;
            // Only the exact strings "0" and "1" are matched. Any other upload value leaves mode
            // at -1, and the call does nothing.
            int hashCode = upload.hashCode();
            if (hashCode != 48) {
                if (hashCode == 49 && upload.equals(this.uploadOn)) {
                    mode = 1;
                }
            } else if (upload.equals(this.uploadOff)) {
                mode = 0;
            }
            if (mode == 0) {
                // kept until the page asks for the upload
                this.bridge.timer.settings.put(key, data);
                Logger.INSTANCE.logDebug("DDAI_JSBridge", data);
            } else if (mode == 1) {
                // Malformed data throws JSONException before the removal below, so in that case a
                // cached entry under the same key stays in settings.
                if (!TextUtils.isEmpty(data) && JsonMapExtractor.extract(new JSONObject(data)).size() > 0) {
                    WebKitReport.init();
                }
                if (this.bridge.timer.settings.containsKey(key)) {
                    this.bridge.timer.settings.remove(key);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logError("DDAI_JSBridge", e.toString());
        }
    }

    @Override
    public final String getName() {
        return "nativeStatisReport";
    }
}
