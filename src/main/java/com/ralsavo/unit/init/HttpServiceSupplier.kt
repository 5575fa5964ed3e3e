package com.ralsavo.unit.init

import sg.bigo.framework.service.http.y
import sg.bigo.mobile.android.spi.core.ServiceRegistry

/**
 * Looks the service up through the SPI registry on every call and holds no instance.
 */
internal object HttpServiceSupplier : () -> y {
    override fun invoke(): y = ServiceRegistry.getService(y::class.java)
}
