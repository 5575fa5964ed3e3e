/*
 * Adds to the shared sender settings the calls a TCP sender takes: server config bytes per type,
 * link and network state notices, log extras and init progress.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;

/**
 * Settings of the TCP sender.
 */
public interface ITcpSenderConfig extends ISenderConfig {
    void setServerConfig(int type, byte[] data);

    void notifyLinkdConnected();

    void onNetworkStateChange(int state);

    void setLogExtra(HashMap<String, String> extra);

    void setSdkStep(int step);

    void statSdkInitSuccess();

    void onNetworkAvailableChanged(boolean available);
}
