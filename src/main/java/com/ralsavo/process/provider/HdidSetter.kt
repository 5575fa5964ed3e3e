/*
 * Stores the HDID in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object HdidSetter : (String) -> Unit {
    override fun invoke(hdid: String) {
        ServiceCache.setHdid(hdid)
    }
}
