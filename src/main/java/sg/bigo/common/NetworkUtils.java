/*
 * Reports the device's connectivity: transport, a coarse generation label or numeric class,
 * operator codes and the connected Wi-Fi SSID. Most checks go through currentNetworkInfo, which
 * asks the connectivity service for the active network and turns any failure into null, so callers
 * treat null as no network. Each call queries the system again; nothing is cached between calls.
 */
package sg.bigo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class NetworkUtils {

    private static final String[] dnsKeys = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    /**
     * Any exception from the query, including one caused by a null manager, is logged and reported
     * as null.
     */
    private static NetworkInfo currentNetworkInfo() {

        final ConnectivityManager manager = (ConnectivityManager) AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return manager.getActiveNetworkInfo();
        } catch (Exception exc) {
            Log.w("NetworkUtils", "get active network info failed", exc);
        }
        return null;
    }

    public static boolean isWifi() {

        final NetworkInfo info = currentNetworkInfo();
        // A network that is still connecting counts too, so a Wi-Fi link being set up already
        // gives true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnectedOrConnecting();
    }

    public static boolean isConnected() {
        final NetworkInfo info = currentNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    private static int getMobileSubtype() {
        final NetworkInfo info = currentNetworkInfo();
        // -1 stands for no active network or a non-mobile one, and it matches none of the subtype
        // constants checked by callers.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : (-1);
    }

    public static String getNetworkType() {

        // Checks run from Wi-Fi through the 2G and 3G subtypes. Any other connected network, such
        // as an unlisted mobile subtype or a non-mobile link, is labelled 4g, and only a missing
        // or disconnected network reaches the final label.
        if (isWifi()) {
            return "wifi";
        }

        final int subtype2g = getMobileSubtype();
        if (subtype2g == TelephonyManager.NETWORK_TYPE_CDMA
            || subtype2g == TelephonyManager.NETWORK_TYPE_GSM
            || subtype2g == TelephonyManager.NETWORK_TYPE_EDGE
            || subtype2g == TelephonyManager.NETWORK_TYPE_GPRS) {

            return "2g";
        }

        // The subtype is queried again here, so a network change between the two queries shows up
        // in this second check.
        final int subtype3g = getMobileSubtype();
        if (subtype3g == TelephonyManager.NETWORK_TYPE_UMTS
            || subtype3g == TelephonyManager.NETWORK_TYPE_HSDPA
            || subtype3g == TelephonyManager.NETWORK_TYPE_EVDO_0
            || subtype3g == TelephonyManager.NETWORK_TYPE_EVDO_A
            || subtype3g == TelephonyManager.NETWORK_TYPE_EVDO_B
            || subtype3g == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {

            return "3g";
        }

        if (isConnected()) {
            return "4g";
        }

        return "fight";
    }

    public static String getSimOperatorCode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            try {
                final SubscriptionManager manager = SubscriptionManager.from(AppContext.getContext());
                // getDefaultDataSubscriptionInfo is reached by reflection; when it is absent,
                // fails or returns something other than a SubscriptionInfo, the method falls
                // through to the network operator code.
                Method method =
                    manager.getClass().getMethod("getDefaultDataSubscriptionInfo");
                if (null != method) {
                    Object object = method.invoke(manager);
                    if (object instanceof SubscriptionInfo) {
                        final SubscriptionInfo info = (SubscriptionInfo) object;
                        int mcc = info.getMcc();
                        int mnc = info.getMnc();
                        // The mobile network code is zero-padded to two digits, so mcc 310 and mnc
                        // 4 give 31004.
                        return String.format(Locale.US, "%d%02d", mcc, mnc);
                    }
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }

        return getNetworkOperator();
    }

    public static String getNetworkOperator() {

        String simcode = null;
        final Context context = AppContext.getContext();
        try {
            final TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr == null) {
                return null;
            }
            // CDMA phones, a missing telephony service and an empty operator string all give null.
            if (mgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return null;
            }
            simcode = mgr.getNetworkOperator();

            if (TextUtils.isEmpty(simcode)) {
                return null;

            }

        } catch (Exception e) {
            // simcode is still null after any failure here, so the method returns null.
            Log.w("NetworkUtils", "getNetworkOperator failed", e);
        }
        return simcode;
    }

    /**
     * Get the network class
     *
     * @return WIFI=1<br>2G=2<br>3G=3<br>OTHER MOBILE=4<br>UNKNOWN=5
     */
    public static int getNetworkClass() {

        // Wi-Fi gives 1. Mobile gives 2 or 3 for the listed 2G and 3G subtypes and 4 for any other
        // subtype, such as LTE. No network, or a type that is neither Wi-Fi nor mobile, gives 5.
        final NetworkInfo info = currentNetworkInfo();
        if (info != null) {
            final int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                final int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 3;
                    default:
                        return 4;
                }
            }
        }
        return 5;
    }

    public static boolean isNetworkAvailable() {

        final ConnectivityManager conn = (ConnectivityManager) AppContext
            .getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (conn == null)
            return false;

        // One variable holds each query's result in turn, and a failed query is logged before the
        // next source is tried. Unlike isConnected above, these checks do not count a network that
        // is still connecting.
        NetworkInfo network = null;
        /* First, check the mobile network */
        try {
            network = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
            Log.w("Utils", "get mobile network info failed", e);
        }

        if (network != null && network.isConnected()) {
            return true;
        }

        /* If not connected, check the WiFi network */
        try {
            network = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            Log.w("Utils", "get wifi network info failed", e);
        }

        if (network != null && network.isConnected()) {
            return true;
        }

        /* If not connected, check the active network */
        try {
            network = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w("Utils", "get active network info failed", e);
        }

        // The active network is checked last, which covers transports other than mobile and Wi-Fi.
        return network != null && network.isConnected();
    }

    public static String getWifiSsid() {
        String wifiSsid = null;
        // The SSID is read only when getNetworkClass reports Wi-Fi; any throwable, including one
        // from a missing Wi-Fi service, gives null.
        if (NetworkUtils.getNetworkClass() == 1) {
            try {
                WifiInfo wifiInfo = ((WifiManager) AppContext.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                wifiSsid = wifiInfo != null ? wifiInfo.getSSID() : null;
            } catch (Throwable throwable) {
                wifiSsid = null;
            }
        }
        return wifiSsid;
    }
}
