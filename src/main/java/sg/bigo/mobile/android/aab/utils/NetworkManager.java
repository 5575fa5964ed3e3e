/*
 * Reads the active network through ConnectivityManager. It also provides a broadcast receiver
 * that, on each connectivity change, posts a NetworkRetryTask to the AAB handler thread one second
 * later. Both queries treat a missing service or a failed lookup as having no network.
 */
package sg.bigo.mobile.android.aab.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sg.bigo.mobile.android.aab.AabRuntime;
import sg.bigo.mobile.android.aab.w.ModuleInfo;

public final class NetworkManager {
    /**
     * Returns null when the service is unavailable or the lookup throws, and callers read null as
     * disconnected.
     */
    private static NetworkInfo currentNetworkInfo() {
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AabRuntime.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return null;
            } else {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Throwable ignore) {
            // ignore
        }
        return activeNetworkInfo;
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = currentNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo networkInfo = currentNetworkInfo();
        // Unlike isConnected, this also accepts a Wi-Fi network that is still connecting.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting();
    }

    public static final class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Read by NetworkRetryTask when it runs; while this is null, the posted task returns at
         * once.
         */
        ModuleInfo installInfo;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent != null ? intent.getAction() : null)) {
                AabUtils.postDelayed(new NetworkRetryTask(this), 1000L);
            }
        }
    }
}
