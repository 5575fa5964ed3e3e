/*
 * NervUnit posts this object to the main thread. The three observeForever registrations are never
 * removed, so the observers stay attached for the life of the process.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import com.ralsavo.component.monitor.NetMonitor

/** Registers startup-time LiveData observers for [NervUnit]. */
internal object ObserverRegistration : Runnable {
    override fun run() {
        NetMonitor.getNetworkLiveData().observeForever(NetworkTypeObserver)
        ClientIpRepoProxy.ipLiveData.observeForever(ClientIpObserver)
        AccountManager2.getLoginState().observeForever(EnvObserver)
    }
}
