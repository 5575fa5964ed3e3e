/*
 * Records one request-timing alarm on the SDK's lifecycle timer, or else only logs why the alarm
 * was dropped. The constructor fixes every value up front, so the task can run later on another
 * thread.
 */
package sg.bigo.sdk.blivestat;

import android.text.TextUtils;

import sg.bigo.sdk.blivestat.log.DebugLog;

final class AlarmTask implements Runnable {
    @Override
    public final void run() {
        // Without a lifecycle timer there is nothing to record into, so the task quits without
        // logging.
        if (sdk.lifecycleTimer == null) {
            return;
        }
        // Only a non-empty metric whose type is "http" or "uri" in any letter case is recorded;
        // e.g. type "HTTP" passes, while "tcp" falls through to the log below.
        if (!TextUtils.isEmpty(metric) && ("http".equalsIgnoreCase(type) || "uri".equalsIgnoreCase(type))) {
            // A successful request with zero or negative cost is still recorded; it is only noted
            // in the debug log.
            if (success && costTime <= 0) {
                DebugLog.debug("addAlarm, success req costTime = 0");
            }

            sdk.lifecycleTimer.record(metric, type, success, costTime, extra, flag);
            return;
        }

        DebugLog.debug("addAlarm, metric=" + metric + ",type=" + type);
    }

    final BLiveStatisSDK sdk;

    final String metric;

    final String type;

    final boolean success;

    final int costTime;

    final String extra;

    final boolean flag;

    AlarmTask(BLiveStatisSDK sdk, String metric, String type, boolean success, int costTime, String extra, boolean flag) {
        this.sdk = sdk;
        this.metric = metric;
        this.type = type;
        this.success = success;
        this.costTime = costTime;
        this.extra = extra;
        this.flag = flag;

    }
}
