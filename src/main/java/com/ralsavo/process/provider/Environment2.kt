/*
 * Six values kept in step across processes, each a SyncedProperty that registers with ProviderSync
 * as the object initializes; reads in the main process refresh them from their getters and push
 * any changes.
 */
package com.ralsavo.process.provider

import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.ProcessInfo

object Environment2 {
    private val uidProperty = SyncedProperty("uid", UidGetter, UidSetter)

    private val countryCodeProperty = SyncedProperty(
        "country_code",
        CountryCodeGetter,
        CountryCodeSetter
    )

    private val latitudeProperty = SyncedProperty(
        "location_latitude",
        LocationLatitudeGetter,
        LocationLatitudeSetter
    )

    private val longitudeProperty = SyncedProperty(
        "location_longitude",
        LocationLongitudeGetter,
        LocationLongitudeSetter
    )

    private val clientIpProperty = SyncedProperty(
        "client_ip",
        ClientIpGetter,
        ClientIpSetter
    )

    private val hdidProperty = SyncedProperty(
        "hdid",
        HdidGetter,
        HdidSetter
    )

    /**
     * Only uid has a setter, and using it in the sub process throws.
     */
    var uid by uidProperty
    val countryCode by countryCodeProperty
    val locationLatitude by latitudeProperty
    val locationLongitude by longitudeProperty
    val clientIp by clientIpProperty
    val hdid by hdidProperty

    /**
     * Runs after the fields above, so debugPrintAll already sees all six entries.
     */
    init {
        if (!AppEnv.isAppRelease) {
            ProviderSync.debugPrintAll()
        }
    }

    /**
     * Sends every registered value in one batch, and does nothing outside the main process.
     */
    fun syncToProvider() {
        if (ProcessInfo.isMainProcess) {
            ProviderSync.firstSync()
        }
    }
}
