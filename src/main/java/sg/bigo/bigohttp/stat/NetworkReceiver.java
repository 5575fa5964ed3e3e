/*
 * A broadcast receiver that watches connectivity and schedules an InvalidateTask on the shared
 * handler whenever the online state or the network type differs from the last values seen.
 * register subscribes to connectivity broadcasts and records the starting state, so later
 * broadcasts are compared against it. setListener stores a StatInvalidator on the receiver.
 */
package sg.bigo.bigohttp.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.net.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    boolean connected;
    StatInvalidator listener = null;

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(this, filter);

        this.connected = NetworkUtils.isNetworkOnline();
        networkType = getNetworkType();
    }

    private final Runnable changeTask = new InvalidateTask(this);

    private int networkType;

    @Override
    public void onReceive(Context context, final Intent intent) {
        boolean networkOnline = true;
        try {
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                // Prefers the broadcast's no-connectivity extra and falls back to querying
                // NetworkUtils. If either throws, the state is taken as online.
                networkOnline = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else {
                networkOnline = NetworkUtils.isNetworkOnline();
            }
        } catch (Exception ignore) {
        }
        final int networkType = getNetworkType();
        // Repeated broadcasts with the same state and type are ignored.
        if (connected != networkOnline || this.networkType != networkType) {
            connected = networkOnline;
            this.networkType = networkType;
            BigoLog.logError("NetworkReceiver", "network change, has connectivity ->" + networkOnline);
            // Drops any pending task first, so a burst of changes leaves at most one task waiting.
            HandlerHolder.getHandler().removeCallbacks(changeTask);
            if (connected) {
                // When the broadcast says online but the device is not yet connected, the task
                // waits 500 ms. Offline changes post the task immediately.
                if (!NetworkUtils.isNetworkConnected()) {
                    BigoLog.logError("NetworkReceiver", "network is not stabled yet");
                    // delay 500 millis to invalidate
                    HandlerHolder.getHandler().postDelayed(changeTask, 500);
                } else {
                    HandlerHolder.getHandler().post(changeTask);
                }
            } else {
                HandlerHolder.getHandler().post(changeTask);
            }
        }
    }

    public final void setListener(StatInvalidator listener) {
        this.listener = listener;
    }


    private static int getNetworkType() {
        int type = NetworkUtils.getNetworkType();
        // Type 4 is folded into 3, so a switch between those two types alone is not seen as a
        // change.
        if (type == 4) {
            type = 3;
        }
        return type;
    }
}
