/*
 * Reports connectivity through the ConnectivityManager obtained from the Context in ContextHolder.
 * Exceptions from the manager calls are logged and treated as no network, so the methods return
 * false or 5 instead of throwing.
 */
package sg.bigo.bigohttp.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkUtils {
    private static final String[] DNS_PROPERTY_KEYS = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    /**
     * A missing manager also ends in the catch, because the call on null throws a
     * NullPointerException.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getContext().getSystemService("connectivity");
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w("NetworkUtils", "get active network info failed", e);
            return null;
        }
    }

    /**
     * A network that is still connecting counts as online here.
     */
    public static boolean isNetworkOnline() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns 1 for network type 1, a value from 2 to 4 chosen by the subtype for type 0, and 5
     * when there is no network or for any other type.
     */
    public static int getNetworkType() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == 1) {
                return 1;
            }
            if (type == 0) {
                // Subtypes not listed, such as 13, fall to the default and give 4.
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return 2;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return 3;
                    default:
                        return 4;
                }
            }
        }
        return 5;
    }

    /**
     * Checks the mobile (type 0) network, then the Wi-Fi (type 1) network, then the active one,
     * returning true at the first connected one. Unlike isNetworkOnline, a network that is only
     * connecting does not count.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getContext().getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mobileInfo = null;
        try {
            mobileInfo = connectivityManager.getNetworkInfo(0);
        } catch (Exception e) {
            Log.w("Utils", "get mobile network info failed", e);
        }
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        NetworkInfo wifiInfo = null;
        try {
            wifiInfo = connectivityManager.getNetworkInfo(1);
        } catch (Exception e) {
            Log.w("Utils", "get wifi network info failed", e);
        }
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        NetworkInfo activeInfo = null;
        try {
            activeInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w("Utils", "get active network info failed", e);
        }
        return activeInfo != null && activeInfo.isConnected();
    }
}
