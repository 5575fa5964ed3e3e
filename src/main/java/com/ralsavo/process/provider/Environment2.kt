package com.ralsavo.process.provider

import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.ProcessInfo

object Environment2 {
    /**
     * Each property registers on construction, so initialising this object fills the ProviderSync
     * registry. A key must stay identical in both processes to be matched.
     */
    private val uidProperty = SyncedProperty("uid", EnvironmentUid2, EnvironmentUid3)

    private val countryCodeProperty = SyncedProperty(
        "country_code",
        EnvironmentCountryCode2,
        EnvironmentCountryCode3
    )

    private val latitudeProperty = SyncedProperty(
        "location_latitude",
        EnvironmentLocationLatitude2,
        EnvironmentLocationLatitude3
    )

    private val longitudeProperty = SyncedProperty(
        "location_longitude",
        EnvironmentLocationLongitude2,
        EnvironmentLocationLongitude3
    )

    private val clientIpProperty = SyncedProperty(
        "client_ip",
        EnvironmentClientIp2,
        EnvironmentClientIp3
    )

    private val hdidProperty = SyncedProperty(
        "hdid",
        EnvironmentHdid2,
        EnvironmentHdid3
    )

    /**
     * uid is the only writable one. Assigning it in a sub-process throws
     * UnsupportedOperationException.
     */
    var uid by uidProperty
    val countryCode by countryCodeProperty
    val locationLatitude by latitudeProperty
    val locationLongitude by longitudeProperty
    val clientIp by clientIpProperty
    val hdid by hdidProperty

    /**
     * init runs after all six properties exist, so debugPrintAll lists every key.
     */
    init {
        if (!AppEnv.isAppRelease) {
            ProviderSync.debugPrintAll()
        }
    }

    fun syncToProvider() {
        // Only the main process pushes. The service process gets values through pullFromProvider.
        if (ProcessInfo.isMainProcess) {
            ProviderSync.firstSync()
        }
    }
}
