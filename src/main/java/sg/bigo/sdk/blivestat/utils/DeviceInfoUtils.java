package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

public final class DeviceInfoUtils {
    private static int cachedVersionCode = 0;
    private static String cachedVersionName = null;
    private static boolean versionCodeCached = false;

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getDeviceIdMd5(Context context) {
        if (context == null) {
            return null;
        }
        String string = context.getSharedPreferences("deviceId", 0).getString("deviceId", null);
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        return MD5Utils.md5(new StringBuilder(String.valueOf(string)).append(context.getPackageName()).toString());
    }

    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.US;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return Locale.US;
        }
        Locale locale = resources.getConfiguration().locale;
        return locale == null ? Locale.US : locale;
    }

    public static String getVersionName(Context context) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        try {
            cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
            return cachedVersionName;
        } catch (Exception unused) {
            return "unknown";
        }
    }

    public static int getVersionCode(Context context) {
        if (versionCodeCached) {
            return cachedVersionCode;
        }
        try {
            cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode;
            versionCodeCached = true;
        } catch (Exception unused) {
        }
        return cachedVersionCode;
    }

    public static int getMcc(Context context) {
        if (context == null) {
            return 0;
        }
        String networkOperator = getNetworkOperator(context);
        if (networkOperator != null && networkOperator.length() >= 3) {
            try {
                return Integer.parseInt(networkOperator.substring(0, 3));
            } catch (Exception unused) {
            }
        }
        return 0;
    }

    public static String getSupportedAbis() {
        HashSet hashSet = new HashSet();
        if (Build.VERSION.SDK_INT < 21) {
            hashSet.add(Build.CPU_ABI);
            hashSet.add(Build.CPU_ABI2);
        } else {
            for (String abi : Build.SUPPORTED_ABIS) {
                hashSet.add(abi);
            }
        }
        return hashSet.toString();
    }

    public static boolean isNumeric(String str) {
        try {
            Double.valueOf(str);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static String getNetworkOperator(Context context) {
        String str = "";
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
        } catch (NullPointerException unused) {
            return str;
        }
    }

    public static String substringAfterLast(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(str2);
        int length = str.length();
        lastIndexOf++;
        return (lastIndexOf == -1 || lastIndexOf >= length) ? str : str.substring(lastIndexOf, length);
    }

    public static String appendEncryptParam(String str, boolean encrypt) {
        if (encrypt && !TextUtils.isEmpty(str)) {
            StringBuilder stringBuilder = new StringBuilder(str);
            if (!str.contains("?")) {
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }
            if (!str.contains("encrypt=1")) {
                stringBuilder.append("encrypt=1");
            }
            if (stringBuilder.toString().endsWith("&")) {
                stringBuilder.delete(stringBuilder.toString().lastIndexOf("&"), stringBuilder.toString().length());
            }
            str = stringBuilder.toString();
        }
        return str;
    }

    public static void setVersionCode(int i) {
        cachedVersionCode = i;
        versionCodeCached = true;
    }

    public static boolean isMainProcess(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return true ^ str.contains(":");
    }
}
