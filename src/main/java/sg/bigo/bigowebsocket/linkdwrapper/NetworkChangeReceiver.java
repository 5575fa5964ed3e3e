/*
 * Watches connectivity broadcasts and tells every registered NetworkListener whether a connected
 * active network exists. The constructor registers the receiver on the given context right away,
 * so broadcasts can arrive as soon as it is built. Each broadcast recomputes availability through
 * ConnectivityManager rather than reading the intent.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.log.LogFacade;

/**
 * The network observer
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * A set guarded by its own lock. Duplicate listeners collapse into one, and null entries are
     * skipped when dispatching.
     */
    private final Set<NetworkListener> listeners = new HashSet<>();
    private Context context;

    public NetworkChangeReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean networkAvailable = isNetworkAvailable();

        LogFacade.info("bigo-websocket", "NetworkChangeReceiver : networkAvailable : " + networkAvailable);

        // Listeners run while the lock is held, on the thread that delivers the broadcast. For a
        // receiver registered without a handler, that is the main thread.
        synchronized (listeners) {
            for (NetworkListener l : listeners) {
                if (l != null) {
                    l.onNetworkChanged(networkAvailable);
                }
            }
        }
    }

    /**
     * @return The network state
     */
    public final boolean isNetworkAvailable() {
        // With no context there is nothing to query, so the network counts as unavailable.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // check the active network
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // A null active network, or one that is not connected, gives false.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /* ***************************** Listener ***************************** */

    /**
     * Add the network changed listener
     */
    public final void addListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Remove the network changed listener
     */
    public final void removeListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
