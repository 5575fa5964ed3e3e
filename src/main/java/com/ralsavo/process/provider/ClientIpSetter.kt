/*
 * Stores the client IP in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object ClientIpSetter : (Int) -> Unit {
    override fun invoke(ip: Int) {
        ServiceCache.setClientIp(ip)
    }
}
