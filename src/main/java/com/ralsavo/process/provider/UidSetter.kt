/*
 * Stores the uid in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object UidSetter : (Long) -> Unit {
    override fun invoke(uid: Long) {
        ServiceCache.setUid(uid)
    }
}
