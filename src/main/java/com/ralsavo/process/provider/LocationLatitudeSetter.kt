/*
 * Stores the latitude in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object LocationLatitudeSetter : (Int) -> Unit {
    override fun invoke(latitude: Int) {
        ServiceCache.setLocationLatitude(latitude)
    }
}
