/*
 * Null values are ignored. A non-null value is cast to Ipv4, converted with toInt and passed to
 * NervController.setRetryTimes.
 */
package com.ralsavo.unit.init

import androidx.lifecycle.Observer
import com.ralsavo.component.clientip.api.Ipv4
import sg.bigo.nerv.NervController

/** Pushes the latest client IPv4 into NervController. */
internal object ClientIpObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val ipv4 = value as Ipv4?
        if (ipv4 != null) {
            NervController.getInstance().setRetryTimes(ipv4.toInt())
        }
    }
}
