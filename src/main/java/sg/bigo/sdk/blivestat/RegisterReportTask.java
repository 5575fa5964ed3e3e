/*
 * Builds a register base event with the register type and advertising id, fills in the common
 * device info and sends it, then sends a daily report. A call before init or with a null context
 * only logs.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.info.basestat.InfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;

final class RegisterReportTask implements Runnable {
    @Override
    public final void run() {
        if (!sdk.initialized) {
            BLiveStatLog.warn("BLiveStatisSDK", "report register before sdk init!!");
            return;
        }
        BaseEventWrapper baseEventWrapper = sdk.eventWrapper;
        Context context = this.context;
        String registerType = this.registerType;
        // With a null context neither the register event nor the daily report is sent.
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportRegister context==null");
        } else {
            BLiveStatLog.info("BLiveStatisSDK", "reportRegister registerType" + registerType);
            BigoRegister bigoRegister = new BigoRegister();
            bigoRegister.putEventMap("registertype", registerType);
            bigoRegister.putEventMap("googleadid", StatisGlobalConfig.getConfig().getCommonInfoProvider().getAdvertisingId());
            // Common info is filled in after the register-specific fields are set.
            InfoFiller.fillBaseInfo(context, bigoRegister, StatisGlobalConfig.getConfig());
            EventReporter.reportBaseEvent(bigoRegister);
            // Each registration also sends a daily report, which updates the stored daily-report
            // time.
            BaseEventWrapper.reportDailyReport(context);
        }
    }

    final BLiveStatisSDK sdk;

    final Context context;

    final String registerType;

    RegisterReportTask(BLiveStatisSDK sdk, Context context, String registerType) {
        this.sdk = sdk;
        this.context = context;
        this.registerType = registerType;
    }
}
