/*
 * Builds a login base event with the login type, session id and advertising id, fills in the
 * common device info and sends it, then sends a daily report. A call before init or with a null
 * context only logs.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.info.basestat.InfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.SessionUtils;

final class LoginReportTask implements Runnable {
    @Override
    public final void run() {
        if (!sdk.initialized) {
            BLiveStatLog.warn("BLiveStatisSDK", "report login before sdk init!!");
            return;
        }
        BaseEventWrapper baseEventWrapper = sdk.eventWrapper;
        Context context = this.context;
        String loginType = this.loginType;
        // With a null context neither the login event nor the daily report is sent.
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportLogin context==null");
        } else {
            BLiveStatLog.info("BLiveStatisSDK", "reportRegister reportLogin" + loginType);
            BigoLogin bigoLogin = new BigoLogin();
            bigoLogin.putEventMap("logintype", loginType);
            bigoLogin.sessionid = SessionUtils.getSessionId();
            bigoLogin.putEventMap("googleadid", StatisGlobalConfig.getConfig().getCommonInfoProvider().getAdvertisingId());
            // Common info is filled in after the login-specific fields are set.
            InfoFiller.fillBaseInfo(context, bigoLogin, StatisGlobalConfig.getConfig());//填充特定数据
            EventReporter.reportBaseEvent(bigoLogin);//发送事件
            // Each login also sends a daily report, which updates the stored daily-report time.
            BaseEventWrapper.reportDailyReport(context);
        }
    }

    final BLiveStatisSDK sdk;

    final Context context;

    final String loginType;

    LoginReportTask(BLiveStatisSDK sdk, Context context, String loginType) {
        this.sdk = sdk;
        this.context = context;
        this.loginType = loginType;
    }
}
