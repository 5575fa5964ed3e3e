/*
 * Device values for the HTTP stack, read fresh on each call except the carrier name. Location
 * fields come from LocationCache and fall back to 0 or an empty string when no location is
 * available. Device id and version come from AppEnv, and the channel comes from AppInfo. getIsp
 * reads the SIM operator name once and caches it.
 */
package com.ralsavo.component.http

import android.telephony.TelephonyManager
import com.ralsavo.component.env.AppEnv
import com.ralsavo.localtion.LocationCache
import com.ralsavo.util.Utils
import sg.bigo.bigohttp.provider.DeviceInfo
import sg.bigo.bigohttp.net.ContextHolder
import sg.bigo.bigohttp.net.NetworkUtils
import sg.bigo.common.AppInfo

/**
 * Supplies location, device and network values to the HTTP stack.
 */
class HttpEnvProvider : DeviceInfo {
    /**
     * Cached after the first successful read. It stays null when the lookup throws, so the next
     * call tries again.
     */
    private var carrierName: String? = null

    /**
     * Returns 0 when getDeviceLocation2 gives null; the other location getters fall back the same
     * way.
     */
    override fun getLongitude(): Int =
        LocationCache.getDeviceLocation2(ContextHolder.getContext())?.longitude ?: 0

    override fun getLatitude(): Int =
        LocationCache.getDeviceLocation2(ContextHolder.getContext())?.latitude ?: 0

    override fun getCountry(): String =
        LocationCache.getDeviceLocation2(ContextHolder.getContext())?.country ?: ""

    override fun getProvince(): String =
        LocationCache.getDeviceLocation2(ContextHolder.getContext())?.province ?: ""

    override fun getCity(): String =
        LocationCache.getDeviceLocation2(ContextHolder.getContext())?.city ?: ""

    override fun getLanguage(): String =
        Utils.getLanguage(ContextHolder.getContext())

    override fun getDeviceId(): String =
        AppEnv.deviceIdDefault

    override fun getVersionCode(): String =
        AppEnv.appVersionCode.toString()

    override fun getVersionName(): String? =
        AppEnv.appVersionName

    /**
     * Uses "office" when AppInfo reports no channel.
     */
    override fun getChannel(): String =
        AppInfo.getChannel() ?: "office"

    /**
     * Codes 1 to 4 map to labels; any other code, for example 0 or 5, gives an empty string.
     */
    override fun getNetType(): String = when (NetworkUtils.getNetworkType()) {
        1 -> "WIFI"
        2 -> "2G"
        3 -> "3G"
        4 -> "4G"
        else -> ""
    }

    override fun getIsp(): String {
        // An empty operator name is non-null, so it is cached as well and never re-read.
        if (carrierName == null) {
            try {
                // "phone" is the value of Context.TELEPHONY_SERVICE. A NullPointerException here
                // is swallowed, leaving carrierName null.
                val telephonyManager = ContextHolder.getContext()
                    .getSystemService("phone") as TelephonyManager
                carrierName = telephonyManager.simOperatorName
            } catch (e: NullPointerException) {
            }
        }
        return carrierName ?: ""
    }
}
