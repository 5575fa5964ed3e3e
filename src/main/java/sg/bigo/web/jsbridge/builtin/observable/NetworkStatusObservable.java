/*
 * Pushes a {"networkStatus": bool} event to the page whenever connectivity flips. start registers
 * a receiver for connectivity broadcasts and records the current state. Each broadcast compares a
 * fresh reading with that stored state and dispatches only on a change, and stop unregisters the
 * receiver.
 */
package sg.bigo.web.jsbridge.builtin.observable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.web.jsbridge.core.BridgeObservable;
import sg.bigo.web.jsbridge.util.JsonUtils;

final class NetworkStatusObservable extends BridgeObservable {

    /**
     * Static, so the last seen state is shared by every instance of this class rather than kept
     * per observable.
     */
    static boolean connected;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyIfNetworkChanged();
        }
    };

    // 仅在网络状态变化时通知
    private void notifyIfNetworkChanged() {
        boolean isConnected = NetworkUtils.isConnected();
        if (isConnected != connected) {
            connected = isConnected;
            JSONObject resJson = new JSONObject();
            JsonUtils.put(resJson, "networkStatus", isConnected);
            dispatch(resJson);
        }
    }

    @Override
    public final void start() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContext.getContext().registerReceiver(receiver, filter);
        // Taking the baseline at start means a broadcast that reports the already known state
        // dispatches nothing.
        connected = NetworkUtils.isConnected();
    }

    @Override
    public final void stop() {
        AppContext.getContext().unregisterReceiver(receiver);
    }

    @Override
    public final String getName() {
        return "setNetworkStatusHandler";
    }
}
