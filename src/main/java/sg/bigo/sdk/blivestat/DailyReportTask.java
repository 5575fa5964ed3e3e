/*
 * Sends a daily report and then starts the base-stat monitor, but only once the SDK is
 * initialised.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;

final class DailyReportTask implements Runnable {
    final BLiveStatisSDK sdk;

    final Context context;

    DailyReportTask(BLiveStatisSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;

    }

    @Override
    public final void run() {
        // Before init nothing is sent or queued; the call is logged and dropped.
        if (!sdk.initialized) {
            BLiveStatLog.warn("BLiveStatisSDK", "report daily before sdk init!!");
            return;
        }
        BaseEventWrapper baseEventWrapper = sdk.eventWrapper;
        Context context = this.context;
        // A null context from the constructor falls back to the application context, so the report
        // still goes out.
        if (context == null) {
            context = AppContext.getContext();
        }
        BaseEventWrapper.reportDailyReport(context);
        BLiveStatisSDK.startBaseStatMonitor();
    }
}
