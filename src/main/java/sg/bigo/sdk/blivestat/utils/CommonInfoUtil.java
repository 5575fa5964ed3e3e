package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import sg.bigo.common.NetworkUtils;
import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;

/**
 * The device and app facts the common info of every report is filled from.
 */
public final class CommonInfoUtil {
    private CommonInfoUtil() {
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device id the app's common info provider gives.
     */
    public static String getDeviceid() {
        return StatisGlobalConfig.getConfig().getCommonInfoProvider().getDeviceid();
    }

    public static int getDpi(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * A new id for each report.
     */
    public static String getGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocal(Context context) {
        return DeviceInfoUtils.getLocale(context).toString();
    }

    /**
     * 0 without a connection, else the class of NetworkUtils.getNetworkClass: 1 wifi, 2 2G, 3 3G,
     * 4 other mobile, 5 unknown.
     */
    public static int getNetWorkType(Context context) {
        if (context == null || !NetworkUtils.isConnected()) {
            return 0;
        }
        return NetworkUtils.getNetworkClass();
    }

    public static String netTypeName(int type) {
        switch (type) {
            case 0:
                return "none";
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "mobile";
            default:
                return "unknown";
        }
    }

    /**
     * The name of the mobile network operator, empty without one.
     */
    public static String getNtm(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * "width*height" in pixels, the shorter side first.
     */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) + "*" + Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static String getScreenResolution(Context context) {
        return getResolution(context);
    }

    /**
     * The phone's model.
     */
    public static String getSjm(Context context) {
        return Build.MODEL;
    }

    /**
     * The phone's maker.
     */
    public static String getSjp(Context context) {
        return Build.MANUFACTURER;
    }

    /**
     * The offset of the device's time zone from UTC, in minutes.
     */
    public static int getTz() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public static int getUid(IStatisConfig config) {
        return config == null ? 0 : config.getCommonInfoProvider().getUid();
    }

    public static long getUid64(IStatisConfig config) {
        return config == null ? 0 : config.getCommonInfoProvider().getUid64();
    }
}
