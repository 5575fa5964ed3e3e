/*
 * Maps NetworkUtils class codes 1 to 4 onto WiFi, 2G, 3G and 4G, and any other code onto N_NONE.
 * Null operator and SSID values become empty strings.
 */
package com.ralsavo.unit.init

import sg.bigo.common.NetworkUtils
import sg.bigo.nerv.NetworkStatus
import sg.bigo.nerv.NetworkType

/** Reports the device network state to nerv. */
class NervNetworkStatus : NetworkStatus() {
    override fun isNetworkAvailable(): Boolean = NetworkUtils.isConnected()

    override fun networkType(): NetworkType = when (NetworkUtils.getNetworkClass()) {
        1 -> NetworkType.N_WIFI
        2 -> NetworkType.N_2G
        3 -> NetworkType.N_3G
        4 -> NetworkType.N_4G
        else -> NetworkType.N_NONE
    }

    override fun operatorType(): String = NetworkUtils.getNetworkOperator() ?: ""

    override fun getWifiSSID(): String = NetworkUtils.getWifiSsid() ?: ""
}
