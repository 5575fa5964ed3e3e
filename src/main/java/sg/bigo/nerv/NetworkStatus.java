/*
 * Declares queries for network availability, operator type, Wi-Fi SSID and the current
 * NetworkType.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public abstract class NetworkStatus {
    public abstract boolean isNetworkAvailable();

    @Nonnull
    public abstract String operatorType();

    @Nonnull
    public abstract String getWifiSSID();

    @Nonnull
    public abstract NetworkType networkType();
}
