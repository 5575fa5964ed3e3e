/*
 * Reads each network LiveData value as the availability flag. The network type is fetched fresh
 * from NetworkUtils with the same code mapping as NervNetworkStatus, and both are passed to
 * NervController.
 */
package com.ralsavo.unit.init

import androidx.lifecycle.Observer
import sg.bigo.common.NetworkUtils
import sg.bigo.nerv.NervController
import sg.bigo.nerv.NetworkType

/** Forwards network-type changes to NervController. */
internal object NetworkTypeObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val available = value as Boolean
        val nType = when (NetworkUtils.getNetworkClass()) {
            1 -> NetworkType.N_WIFI
            2 -> NetworkType.N_2G
            3 -> NetworkType.N_3G
            4 -> NetworkType.N_4G
            else -> NetworkType.N_NONE
        }
        NervController.getInstance().setNetworkType(nType, available)
    }
}
