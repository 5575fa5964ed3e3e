/*
 * Forwards every IClientIpRepo call to the implementation that ServiceRegistry returns for that
 * interface.
 */
package com.ralsavo.component.clientip.api

import androidx.lifecycle.LiveData
import sg.bigo.mobile.android.spi.core.ServiceRegistry

object ClientIpRepoProxy : IClientIpRepo {

    /**
     * The lookup runs once, when the object is first accessed, and every later call reuses it.
     */
    private val delegate: IClientIpRepo = ServiceRegistry.getService(IClientIpRepo::class.java)

    override fun updateIpUrls(ipUrls: Set<String>) = delegate.updateIpUrls(ipUrls)

    override val ipLiveData: LiveData<Ipv4> get() = delegate.ipLiveData

    override fun init(urls: Set<String>?) = delegate.init(urls)

    override suspend fun fetchIp(): Ipv4 = delegate.fetchIp()
}
