/*
 * Handles "webkitSessionReport" calls in which the page reports its own load_start or load_finish
 * time. Each event type is passed on to WebKitReport.reportEvent with the raw time and that time
 * minus the timer's creation time. After the first report of each event type, later calls for that
 * event are dropped. Missing params and unknown event names get a -1 error.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import org.json.JSONObject;

import sg.bigo.web.digest.Logger;
import sg.bigo.web.report.WebKitReport;

final class SessionReportMethod implements JsMethod {
    final JsBridge bridge;
    final String eventKey = "event";
    /**
     * Set to false after the first load_finish report and never set back in this class, so it
     * holds for the life of this bridge.
     */
    private boolean finishPending = true;
    private boolean startPending = true;
    final String timeKey = "time";
    final String urlKey = "url";

    SessionReportMethod(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void invoke(JSONObject params, BridgeCallback bridgeCallback) {
        try {
            String url = params.optString(this.urlKey);
            String time = params.optString(this.timeKey);
            String event = params.optString(this.eventKey);
            // All three params are required. optString returns "" for a missing key, so an absent
            // key and an empty value are both rejected.
            if (TextUtils.isEmpty(event) || TextUtils.isEmpty(time) || TextUtils.isEmpty(url)) {
                bridgeCallback.onError(new JsBridgeResponse(-1, "invalid params"));
                return;
            }
            try {
                // A time that is not a number throws NumberFormatException. The inner catch logs
                // it and the page gets no reply.
                long eventTime = Long.parseLong(time);
                long creationTime = this.bridge.timer.getCreationTime();
                int eventType = -1;
                // The hash only narrows the choice. The equals check after it means only the exact
                // strings "load_start" and "load_finish" are matched.
                int hashCode = event.hashCode();
                if (hashCode != -743401972) {
                    if (hashCode == 126887881 && event.equals("load_start")) {
                        eventType = 0;
                    }
                } else if (event.equals("load_finish")) {
                    eventType = 1;
                }
                // each event is reported once per page session
                if (eventType == 0) {
                    if (this.startPending) {
                        // The duration is measured from creationTime, which
                        // WebViewTracker.setInitTime writes. Example: creationTime 1000 and time
                        // 1600 give a duration of 600.
                        WebKitReport.reportEvent("load_start", url, eventTime, eventTime - creationTime);
                        this.startPending = false;
                    }
                } else if (eventType != 1) {
                    bridgeCallback.onError(new JsBridgeResponse(-1, "undefined event"));
                } else if (this.finishPending) {
                    WebKitReport.reportEvent("load_finish", url, eventTime, eventTime - creationTime);
                    this.finishPending = false;
                }
            } catch (Exception e) {
                Logger logger = Logger.INSTANCE;
                logger.logError("DDAI_JSBridge", "" + e.toString());
            }
        } catch (Exception e) {
            Logger logger = Logger.INSTANCE;
            logger.logError("DDAI_JSBridge", "" + e.toString());
        }
    }

    @Override
    public final String getName() {
        return "webkitSessionReport";
    }
}
