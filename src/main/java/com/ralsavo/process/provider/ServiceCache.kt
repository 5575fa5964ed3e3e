/*
 * Persists uid, country code, HDID, client IP and location in the shared preferences file
 * sing_service_cache. The provider setter objects write these values through the public setters,
 * and the getter objects read them back in non-main processes.
 */
package com.ralsavo.process.provider

import sg.bigo.arch.base.PreferenceHolder
import sg.bigo.common.PrefsUtils

object ServiceCache : PreferenceHolder({ PrefsUtils.getSharedPreferences2("sing_service_cache") }) {
    // Renaming the private setter avoids a JVM signature clash with the public setUid below. The
    // other store names do the same, and the public getters end in 2 to avoid clashing with the
    // generated getters.
    @set:JvmName("storeUid")
    private var uid by PreferenceDelegate("uid", 0L)
    @set:JvmName("storeCountryCode")
    private var countryCode by PreferenceDelegate("country_code", "")
    private var deviceId by PreferenceDelegate("device_id", "")
    @set:JvmName("storeClientIp")
    private var clientIp by PreferenceDelegate("client_ip", 0)
    @set:JvmName("storeLocationLatitude")
    private var locationLatitude by PreferenceDelegate("location_latitude", 0)
    @set:JvmName("storeLocationLongitude")
    private var locationLongitude by PreferenceDelegate("location_longitude", 0)
    @set:JvmName("storeHdid")
    private var hdid by PreferenceDelegate("hdid", "")

    fun setUid(value: Long) {
        uid = value
    }

    fun setCountryCode(value: String) {
        countryCode = value
    }

    fun setHdid(value: String) {
        hdid = value
    }

    fun setClientIp(value: Int) {
        clientIp = value
    }

    fun setLocationLatitude(value: Int) {
        locationLatitude = value
    }

    fun setLocationLongitude(value: Int) {
        locationLongitude = value
    }

    // A key that was never written returns its default: 0 for uid, IP and location, and an empty
    // string for text.
    fun getUid2(): Long = uid

    fun getCountryCode2(): String = countryCode

    fun getHdid2(): String = hdid

    fun getClientIp2(): Int = clientIp

    fun getLocationLatitude2(): Int = locationLatitude

    fun getLocationLongitude2(): Int = locationLongitude
}
