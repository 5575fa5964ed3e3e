/*
 * Classifies the active connection and describes it for logs. The type check reads the
 * ConnectivityManager's active NetworkInfo. Wi-Fi maps to 1, and mobile maps to 2 or 3 by looking
 * up its subtype in twoGSubtypes and threeGSubtypes. Anything else, including a missing manager or
 * missing info, maps to 5. describeNetwork uses the same check to choose between the Wi-Fi SSID
 * and the mobile operator code, and each lookup swallows its failures.
 */
package sg.bigo.bigowebsocket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.HashSet;

public final class NetworkUtils {
    /**
     * Both sets are filled once in the static block below; getNetworkType and queryNetworkType
     * check a subtype against them.
     */
    public static final HashSet<Integer> threeGSubtypes = new HashSet<>();
    public static final HashSet<Integer> twoGSubtypes = new HashSet<>();

    static {
        twoGSubtypes.add(1);
        twoGSubtypes.add(2);
        twoGSubtypes.add(4);
        twoGSubtypes.add(7);
        twoGSubtypes.add(11);
        twoGSubtypes.add(16);
        threeGSubtypes.add(3);
        threeGSubtypes.add(5);
        threeGSubtypes.add(6);
        threeGSubtypes.add(8);
        threeGSubtypes.add(9);
        threeGSubtypes.add(10);
        threeGSubtypes.add(12);
        threeGSubtypes.add(13);
        threeGSubtypes.add(14);
        threeGSubtypes.add(15);
        threeGSubtypes.add(17);
        threeGSubtypes.add(18);
        threeGSubtypes.add(19);
    }

    // Returns 1 for Wi-Fi, 2 for 2G, 3 for faster mobile networks and 5 otherwise.
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return 5;
        }
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogHelper.logError("NetworkUtils get active network info failed", e);
            networkInfo = null;
        }
        if (networkInfo == null) {
            return 5;
        }
        int type = networkInfo.getType();
        if (type == 1) {
            return 1;
        }
        // Type 0 is mobile. Subtype 13 is in threeGSubtypes and gives 3, while a subtype in
        // neither set, such as 0 or 20, ends at 5.
        if (type == 0) {
            int subtype = networkInfo.getSubtype();
            if (twoGSubtypes.contains(Integer.valueOf(subtype))) {
                return 2;
            }
            if (threeGSubtypes.contains(Integer.valueOf(subtype))) {
                return 3;
            }
        }
        return 5;
    }

    /**
     * Applies the same classification as getNetworkType, logged with a shorter message; the
     * private helpers and describeNetwork use it.
     */
    private static int queryNetworkType(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return 5;
        }
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogHelper.logError("get active network info failed", e);
            networkInfo = null;
        }
        if (networkInfo == null) {
            return 5;
        }
        int type = networkInfo.getType();
        if (type == 1) {
            return 1;
        }
        if (type == 0) {
            int subtype = networkInfo.getSubtype();
            if (twoGSubtypes.contains(Integer.valueOf(subtype))) {
                return 2;
            }
            if (threeGSubtypes.contains(Integer.valueOf(subtype))) {
                return 3;
            }
        }
        return 5;
    }

    /**
     * Returns null unless the network is Wi-Fi; any Throwable, including one from a null
     * WifiManager, is swallowed and also yields null.
     */
    private static String getWifiSsid(Context context) {
        String ssid = null;
        if (queryNetworkType(context) == 1) {
            try {
                WifiInfo connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
                if (connectionInfo != null) {
                    ssid = connectionInfo.getSSID();
                }
            } catch (Throwable unused) {
            }
        }
        return ssid;
    }

    /**
     * Returns the operator code from TelephonyManager, or an empty string after logging when the
     * lookup throws.
     */
    private static String getMobileOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
        } catch (Exception e) {
            LogHelper.logError("get network operator failed", e);
            return "";
        }
    }

    /**
     * The type is queried here and again inside getWifiSsid, so a null SSID appears as
     * "wifi(null)"; an operator lookup failure gives "mobile()".
     */
    public static String describeNetwork(Context context) {
        StringBuilder sb = new StringBuilder();
        if (queryNetworkType(context) == 1) {
            String wifiSsid = getWifiSsid(context);
            sb.append("wifi(");
            sb.append(wifiSsid);
            sb.append(")");
        } else {
            String mobileOperator = getMobileOperator(context);
            sb.append("mobile(");
            sb.append(mobileOperator);
            sb.append(")");
        }
        return sb.toString();
    }
}
