/*
 * Static helpers that read device, app and network facts from an Android Context and normalise
 * them, with fixed fallbacks (Locale.US, 0, "unknown", "") when a lookup fails or the context is
 * null. The app version name and code are memoised in static fields; setVersionCode can preset the
 * code so getVersionCode skips the package lookup. Also holds small string helpers for URL query
 * flags, suffix extraction and process-name checks.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.content.pm.PackageManager;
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

    /**
     * Integer division truncates, e.g. 1999 ms gives 1 second.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getDeviceIdMd5(Context context) {
        if (context == null) {
            return null;
        }
        String deviceId = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE).getString("deviceId", null);
        // A missing or empty stored id is returned unhashed, so the result is null or empty in
        // that case.
        if (TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // The hash covers the id followed by the package name, so one stored id yields a different
        // value per app.
        return MD5Utils.md5(new StringBuilder(String.valueOf(deviceId)).append(context.getPackageName()).toString());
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
        // A failed lookup returns "unknown" without caching it, so later calls retry; a null
        // versionName also leaves the cache empty.
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        try {
            cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            return cachedVersionName;
        } catch (Exception unused) {
            return "unknown";
        }
    }

    public static int getVersionCode(Context context) {
        // The flag separates a real cached 0 from "not yet loaded"; on failure the flag stays
        // false and 0 is returned.
        if (versionCodeCached) {
            return cachedVersionCode;
        }
        try {
            cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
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
        // The MCC is the first three digits of the operator string, e.g. "46001" gives 460;
        // shorter or non-numeric strings give 0.
        if (networkOperator != null && networkOperator.length() >= 3) {
            try {
                return Integer.parseInt(networkOperator.substring(0, 3));
            } catch (Exception unused) {
            }
        }
        return 0;
    }

    public static String getSupportedAbis() {
        // The set drops duplicates, and toString renders it as "[a, b]" in hash order, not device
        // preference order.
        HashSet abis = new HashSet();
        if (Build.VERSION.SDK_INT < 21) {
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        } else {
            for (String abi : Build.SUPPORTED_ABIS) {
                abis.add(abi);
            }
        }
        return abis.toString();
    }

    public static boolean isNumeric(String value) {
        try {
            // Double.valueOf also accepts forms such as "1e3", " 2 " and "NaN"; a null argument
            // throws and yields false.
            Double.valueOf(value);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static String getNetworkOperator(Context context) {
        String fallback = "";
        // Only NullPointerException is caught, so a null context or null service gives "" while
        // other exceptions propagate.
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
        } catch (NullPointerException unused) {
            return fallback;
        }
    }

    public static String substringAfterLast(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int index = text.lastIndexOf(separator);
        int length = text.length();
        // The increment comes before the check, so a missing separator (-1) becomes 0 and the
        // whole text is returned. Example: "a/b/c" with "/" gives 4, so "c"; "abc/" gives 4 ==
        // length, so "abc/" unchanged.
        index++;
        return (index == -1 || index >= length) ? text : text.substring(index, length);
    }

    public static String appendEncryptParam(String url, boolean encrypt) {
        // Examples: "h/p" becomes "h/p?encrypt=1" and "h/p?a=1" becomes "h/p?a=1&encrypt=1"; if
        // the flag is already present, the "&" just appended is stripped again.
        if (encrypt && !TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            if (!url.contains("encrypt=1")) {
                sb.append("encrypt=1");
            }
            if (sb.toString().endsWith("&")) {
                sb.delete(sb.toString().lastIndexOf("&"), sb.toString().length());
            }
            url = sb.toString();
        }
        return url;
    }

    public static void setVersionCode(int versionCode) {
        cachedVersionCode = versionCode;
        // Marking it cached makes getVersionCode return this value without querying the
        // PackageManager.
        versionCodeCached = true;
    }

    public static boolean isMainProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        // A name containing ":" is taken as a secondary process; null or empty names give false.
        return true ^ processName.contains(":");
    }
}
