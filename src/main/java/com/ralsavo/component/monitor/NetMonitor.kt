package com.ralsavo.component.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils

/**
 * Whether a network is usable, for the units and monitors that observe it. It follows the
 * system's default network from the first call on.
 */
object NetMonitor {
    private val networkLiveData = MutableLiveData<Boolean>()
    private var registered = false

    @JvmStatic
    @Synchronized
    fun getNetworkLiveData(): LiveData<Boolean> {
        if (!registered) {
            registered = true
            networkLiveData.postValue(NetworkUtils.isNetworkAvailable())
            val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = networkLiveData.postValue(true)

                // another network may still carry the traffic
                override fun onLost(network: Network) = networkLiveData.postValue(NetworkUtils.isNetworkAvailable())
            })
        }
        return networkLiveData
    }
}
