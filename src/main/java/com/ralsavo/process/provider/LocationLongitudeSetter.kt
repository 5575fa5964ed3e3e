/*
 * Stores the longitude in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object LocationLongitudeSetter : (Int) -> Unit {
    override fun invoke(longitude: Int) {
        ServiceCache.setLocationLongitude(longitude)
    }
}
