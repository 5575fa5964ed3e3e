/*
 * Runs the version-change install check once the SDK is initialised.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;

final class InstallReportTask implements Runnable {
    final BLiveStatisSDK sdk;

    final Context context;

    InstallReportTask(BLiveStatisSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;

    }

    @Override
    public final void run() {
        // A call made before init is dropped; this task does not retry it.
        if (!sdk.initialized) {
            BLiveStatLog.warn("BLiveStatisSDK", "report install before sdk init!!");
            return;
        }
        DebugLog.debug("try reportInstallEvent");
        // The wrapper decides whether anything is sent; an unchanged app version sends nothing.
        sdk.eventWrapper.sendInstallReportIfNotYet(context);
    }
}
