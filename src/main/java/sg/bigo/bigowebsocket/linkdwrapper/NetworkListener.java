package sg.bigo.bigowebsocket.linkdwrapper;

/**
 * Told by NetworkChangeReceiver whether a connected network is available.
 */
public interface NetworkListener {
    void onNetworkChanged(boolean available);
}
