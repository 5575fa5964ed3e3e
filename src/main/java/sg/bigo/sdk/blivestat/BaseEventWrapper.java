/*
 * Builds and sends the base install or update report and the daily-activity report. The last
 * reported app version is kept in the "BLivePreference" shared preferences, so an install report
 * goes out only when the version changes. sendInstallReportIfNotYet compares the stored version
 * with the current one and calls reportInstall, which sends the install event and then a daily
 * report. The new version is saved only when the install event carried a device id. The daily
 * report stores its send time under "dau_last_report_time", and the one instance lives in Holder,
 * so its cached version fields are shared by every caller.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.info.basestat.InfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;
import sg.bigo.sdk.blivestat.utils.DualSimUtils;
import sg.bigo.sdk.blivestat.utils.SessionUtils;

//负责事件上报的基本逻辑，和特化事件的上报逻辑
final class BaseEventWrapper {
    /**
     * -1 together with an empty versionName means "not loaded yet"; both are read from preferences
     * on first use and replaced after a successful install report.
     */
    private int versionCode = -1;
    private String versionName = "";
    /**
     * Optional hook that gets the same install type as the report (1 install, 0 update), whether
     * or not the report had a device id.
     */
    private IReportGeneralInstall generalInstallListener = null;

    /**
     * 如果版本code和版本名有变化，则上报对应版本安装信息
     */
    final void sendInstallReportIfNotYet(Context context) {
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "sendInstallationReportIfNotYet context==null");
            return;
        }
        // Preferences are read only while the cache still holds its sentinel values, so later
        // calls compare against memory.
        if (versionCode == -1 || TextUtils.isEmpty(versionName)) {
            versionCode = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE).getInt("PREF_KEY_VERSION_NO", -1);
            versionName = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE).getString("PREF_KEY_VERSION_NAME", "");
        }
        // Defaults to reporting: if reading the current version throws, b stays true, and -1 and
        // "" are what get persisted on success.
        boolean b = true;
        int currentVersionCode = -1;
        String currentVersionName = "";
        try {
            currentVersionCode = DeviceInfoUtils.getVersionCode(context);
            currentVersionName = DeviceInfoUtils.getVersionName(context);
            // b is false only when a stored version exists and both its code and name equal the
            // current ones; e.g. stored 12/"1.2" against current 13/"1.3" gives true.
            b = !(versionCode != -1 && !versionName.equals("") && versionCode == currentVersionCode && currentVersionName.equals(versionName));
        } catch (Exception e) {
            BLiveStatLog.warn("BLiveStatisSDK", "sendInstallationReportIfNotYet exception :" + e);
        }


        if (b) {//真正有版本升级时
            // 如果首次安装，则反馈install
            int installType = (versionCode == -1 && versionName.equals("")) ? 1 : 0;
            boolean isReported = reportInstall(context, installType);

            if (generalInstallListener != null) {
                generalInstallListener.reportGeneralInstallEvent(installType);
            }

            BLiveStatLog.info("BLiveStatisSDK", "really report Install" + isReported);
            // Without a device id the version is not saved, so the next call sees the old version
            // and reports again.
            if (isReported) {
                SharedPreferences.Editor editor = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE).edit();
                editor.putInt("PREF_KEY_VERSION_NO", currentVersionCode);
                editor.putString("PREF_KEY_VERSION_NAME", currentVersionName);
                // apply() writes asynchronously; the fields are updated right away so repeated
                // calls in this process already see the new version.
                editor.apply();
                versionCode = currentVersionCode;
                versionName = currentVersionName;
            }
        }
    }

    //BigoInstall
    private boolean reportInstall(Context context, int installType) {
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportInstall context==null");
            return false;
        }

        // The event is sent even without a device id; result only tells the caller whether to
        // treat the install as recorded.
        boolean result = true;
        BigoInstall bigoInstall = new BigoInstall();
        bigoInstall.putEventMap("installtype", installType == 1 ? "install" : "update");
        bigoInstall.putEventMap("googleadid", StatisGlobalConfig.getConfig().getCommonInfoProvider().getAdvertisingId());
        InfoFiller.fillBaseInfo(context, bigoInstall, StatisGlobalConfig.getConfig());
        if (TextUtils.isEmpty(bigoInstall.deviceid)) {
            result = false;
        }
        EventReporter.reportBaseEvent(bigoInstall);

        // Every install or update report is followed by a daily report.
        reportDailyReport(context);
        return result;
    }

    //BigoDailyReport
    static void reportDailyReport(Context context) {
        BLiveStatLog.info("BLiveStatisSDK", "reportDailyReport");
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportDailyReport context==null");
            return;
        }

        BigoDailyReport bigoDailyReport = new BigoDailyReport();
        bigoDailyReport.putEventMap("isbackground", "false");
        bigoDailyReport.putEventMap("googleadid", StatisGlobalConfig.getConfig().getCommonInfoProvider().getAdvertisingId());
        bigoDailyReport.sessionid = SessionUtils.getSessionId();

        // SIM info is added only when at least one SIM entry was serialised; null means an empty
        // list or a JSON error.
        String simInfoString = getSimInfoJson();
        if (simInfoString != null) {
            bigoDailyReport.putEventMap("SIMInfo", simInfoString);
        }

        String androidId = CommonInfoUtil.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            bigoDailyReport.putEventMap("androidId", androidId);
        }
        // Extra pairs from the global config are copied in, skipping any with an empty key or
        // value, before fillBaseInfo runs.
        Map<String, String> extraKvs = StatisGlobalConfig.getConfig().getDailyReportReserveMap();
        if (extraKvs != null) {
            for (Map.Entry<String, String> entry : extraKvs.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    bigoDailyReport.putEventMap(key, value);
                }
            }
        }

        InfoFiller.fillBaseInfo(context, bigoDailyReport, StatisGlobalConfig.getConfig());
        EventReporter.reportBaseEvent(bigoDailyReport);
        //更新一下上报时间
        long currentTimeMillis = System.currentTimeMillis();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE).edit();
            editor.putLong("dau_last_report_time", currentTimeMillis);
            editor.apply();
        }
    }

    /**
     * Serialises each SIM slot as an object of state, slot index, SIM operator code and network
     * operator into a JSON array string; returns null for an empty list or on a JSONException.
     */
    private static String getSimInfoJson() {
        List<DualSimUtils.SimInfo> simInfos = DualSimUtils.getInstance().getSimInfos();
        if (!simInfos.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (DualSimUtils.SimInfo simInfo : simInfos) {
                    JSONObject json = new JSONObject();
                    json.put("simState", simInfo.getSimState());
                    json.put("slotIdx", simInfo.getSlotIndex());
                    json.put("simOperator", simInfo.getMccMnc());
                    json.put("networkOperator", simInfo.getOperator());

                    jsonArray.put(json);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                BLiveStatLog.warn("BLiveStatisSDK", "getSimInfoString error:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Private, so the instance in Holder is the only one.
     */
    private BaseEventWrapper() {
    }

    final void setGeneralInstallListener(IReportGeneralInstall generalInstallListener) {
        this.generalInstallListener = generalInstallListener;
    }

    public interface IReportGeneralInstall {
        void reportGeneralInstallEvent(int installType);
    }

    /**
     * INSTANCE is created when Holder is first used, and JVM class initialisation makes that
     * happen once.
     */
    static final class Holder {
        static final BaseEventWrapper INSTANCE = new BaseEventWrapper();
    }
}
