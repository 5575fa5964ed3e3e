package com.ralsavo.component.clientip.api

import androidx.lifecycle.LiveData

interface IClientIpRepo {

    /**
     * current client ip
     */
    val ipLiveData: LiveData<Ipv4>

    fun init(urls: Set<String>?)

    /**
     * to update urls
     */
    fun updateIpUrls(ipUrls: Set<String>)

    /**
     * Returns Ipv4.ZERO instead of throwing when no url gives an address.
     */
    suspend fun fetchIp(): Ipv4
}
