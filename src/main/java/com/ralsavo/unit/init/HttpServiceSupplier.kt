/*
 * Looks up the HttpClientProvider service from ServiceRegistry on every invoke.
 */
package com.ralsavo.unit.init

import sg.bigo.framework.service.http.HttpClientProvider
import sg.bigo.mobile.android.spi.core.ServiceRegistry

internal object HttpServiceSupplier : () -> HttpClientProvider {
    override fun invoke(): HttpClientProvider = ServiceRegistry.getService(HttpClientProvider::class.java)
}
