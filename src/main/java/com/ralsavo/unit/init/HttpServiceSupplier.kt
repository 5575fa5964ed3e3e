package com.ralsavo.unit.init

import sg.bigo.framework.service.http.y
import sg.bigo.mobile.android.spi.core.z

/**
 * Looks the service up through the SPI registry on every call and holds no instance.
 */
internal object HttpServiceSupplier : () -> y {
    override fun invoke(): y = z.z(y::class.java)
}
