/*
 * Fills report objects in place with app, device and user fields and returns the same object, so
 * calls can be chained. fillBaseInfo targets the BaseStaticsInfo layout. fillStaticsInfo targets
 * StaticsInfo, adds handset details, and for HeadBaseStaticsInfo also sets mcc, SDK level and ROM.
 * Fields taken from IStatisConfig are left untouched when the config is null, so on a new object
 * they stay null.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config2.ReportInterval;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.HeadBaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;
import sg.bigo.sdk.blivestat.utils.LoginChecker;

public final class InfoFiller {
    public static BaseStaticsInfo fillBaseInfo(Context context, BaseStaticsInfo baseInfo, IStatisConfig statisConfig) {
        // appkey is the decimal string of ReportInterval.getInterval(), and ver is the decimal
        // string of the app version code.
        baseInfo.appkey = ReportInterval.getInterval() + "";
        baseInfo.ver = DeviceInfoUtils.getVersionCode(context) + "";
        // A new random UUID on every call, so each filled record carries a distinct guid.
        baseInfo.guid = UUID.randomUUID().toString();
        if (statisConfig != null) {
            baseInfo.from = statisConfig.getCommonInfoProvider().getAppChannel();
            baseInfo.sys = statisConfig.getCommonInfoProvider().getOSType();
            baseInfo.hdid = statisConfig.getCommonInfoProvider().getHdid();
            baseInfo.uid = String.valueOf(LoginChecker.getUid());
            // "1" when the provider reports a debug build, otherwise "0".
            baseInfo.alpha = statisConfig.getCommonInfoProvider().isDebug() ? "1" : "0";
            baseInfo.countryCode = statisConfig.getCommonInfoProvider().getCountryCode();
        }
        // The cast keeps only the low 8 bits of the network type value.
        baseInfo.netType = (byte) CommonInfoUtil.getNetWorkType(context);
        baseInfo.model = Build.MODEL;
        baseInfo.osVersion = Build.VERSION.RELEASE;
        return baseInfo;
    }

    /**
     * Leaves model, osVersion and netType unset, which StaticsInfo.marshall does not write anyway,
     * and leaves sessionid and opid as the caller set them.
     */
    public static StaticsInfo fillStaticsInfo(Context context, StaticsInfo staticsInfo, IStatisConfig statisConfig) {
        staticsInfo.appkey = ReportInterval.getInterval() + "";
        // Seconds, not milliseconds.
        staticsInfo.time = String.valueOf(DeviceInfoUtils.currentTimeSeconds());
        staticsInfo.ver = DeviceInfoUtils.getVersionCode(context) + "";
        staticsInfo.guid = UUID.randomUUID().toString();
        staticsInfo.net = CommonInfoUtil.getNetWorkType(context) + "";
        staticsInfo.sjp = CommonInfoUtil.getSjp(context);
        staticsInfo.sjm = CommonInfoUtil.getSjm(context);
        staticsInfo.mbos = CommonInfoUtil.getOS();
        staticsInfo.mbl = CommonInfoUtil.getLang();
        staticsInfo.sr = CommonInfoUtil.getScreenResolution(context);
        staticsInfo.ntm = CommonInfoUtil.getNtm(context);
        staticsInfo.aid = CommonInfoUtil.getAndroidId(context);
        staticsInfo.deviceid = CommonInfoUtil.getDeviceid();
        if (statisConfig != null) {
            staticsInfo.from = statisConfig.getCommonInfoProvider().getAppChannel();
            staticsInfo.sys = statisConfig.getCommonInfoProvider().getOSType();
            staticsInfo.imei = statisConfig.getCommonInfoProvider().getImei();
            staticsInfo.mac = statisConfig.getCommonInfoProvider().getMac();
            staticsInfo.hdid = statisConfig.getCommonInfoProvider().getHdid();
            staticsInfo.uid = String.valueOf(LoginChecker.getUid());
            staticsInfo.alpha = statisConfig.getCommonInfoProvider().isDebug() ? "1" : "0";
            staticsInfo.countryCode = statisConfig.getCommonInfoProvider().getCountryCode();
        }
        // TextUtils.isEmpty covers both null and "", so either falls back to the MD5-based device
        // id. This runs after the config block, so it applies even when the config is null.
        if (TextUtils.isEmpty(staticsInfo.deviceid)) {
            staticsInfo.deviceid = DeviceInfoUtils.getDeviceIdMd5(context);
        }
        if (staticsInfo instanceof HeadBaseStaticsInfo) {
            HeadBaseStaticsInfo headBaseStaticsInfo = (HeadBaseStaticsInfo) staticsInfo;
            headBaseStaticsInfo.mcc = DeviceInfoUtils.getMcc(context);
            // The SDK level is stored as a byte, and rom repeats the OS release string.
            headBaseStaticsInfo.sdkversion = (byte) Build.VERSION.SDK_INT;
            headBaseStaticsInfo.rom = Build.VERSION.RELEASE;
        }
        return staticsInfo;
    }
}
