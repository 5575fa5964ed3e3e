/*
 * Seeds a LiveData with the current availability and registers a receiver on the app context that
 * refreshes it. The receiver is never unregistered here, so it lives as long as the process.
 */
package com.ralsavo.component.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils

/**
 * Whether the network is available, updated on every connectivity change from the first use on.
 */
object NetMonitor {

    private val networkAvailable = MutableLiveData(NetworkUtils.isNetworkAvailable())

    init {
        AppContext.getContext().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val available = NetworkUtils.isNetworkAvailable()
                // Equal values are skipped, so observers hear only changes; value keeps the old
                // state until the posted update is applied.
                if (networkAvailable.value != available) {
                    networkAvailable.postValue(available)
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @JvmStatic
    fun getNetworkLiveData(): LiveData<Boolean> = networkAvailable
}
