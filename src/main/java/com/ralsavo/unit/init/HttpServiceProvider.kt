package com.ralsavo.unit.init

import sg.bigo.framework.service.http.HttpClientProvider
import sg.bigo.framework.service.http.client.HttpClientManager
import sg.bigo.mobile.android.spi.core.ServiceProvider

/**
 * ServiceProvider for the HTTP service using [HttpClientManager].
 * Wires [HttpServiceFactory] into the manager instance.
 */
class HttpServiceProvider(
    private val owner: NetUnit,
    serviceClass: Class<HttpClientProvider>
) : ServiceProvider<HttpClientProvider>(serviceClass) {

    /**
     * Every create() call builds a new HttpClientManager from the owner's Application and shared
     * serviceFactory.
     */
    override fun create(): HttpClientProvider =
        HttpClientManager(owner.appInfo.application, owner.serviceFactory)
}
