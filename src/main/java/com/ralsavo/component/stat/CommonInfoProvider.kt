/*
 * Supplies the stats SDK with the common fields sent with each report. Device id, uid64, IP, hdid,
 * country, location, channel, advertising id and AppsFlyer id are read from Environment2, AppEnv,
 * utility classes and the AppsFlyer SDK each time a getter is called. The 32-bit uid, user type,
 * user id and link type are fixed at 0 or empty.
 */
package com.ralsavo.component.stat

import com.appsflyer.AppsFlyerLib
import com.ralsavo.component.device.DeviceInfoUtils
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.process.ProcessInfo
import com.ralsavo.process.provider.Environment2
import com.ralsavo.util.ChannelUtils
import com.ralsavo.util.Utils
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.config.AbsCommonInfoProvider

internal class CommonInfoProvider : AbsCommonInfoProvider() {
    override fun getUid(): Int = 0
    override fun getUid64(): Long = Environment2.uid
    override fun getUserType(): String = ""
    override fun getUserId(): String = ""
    override fun getClientIP(): Int = Environment2.clientIp
    override fun getDeviceid(): String = AppEnv.deviceIdDefault
    override fun getHdid(): String = Environment2.hdid
    override fun getMac(): String {
        // The MAC address is looked up only in the main process; every other process reports an
        // empty string.
        return if (ProcessInfo.isMainProcess) DeviceInfoUtils.getMacAddress2() else ""
    }
    override fun getCountryCode(): String = Environment2.countryCode
    override fun getAppChannel(): String = ChannelUtils.getChannel()
    /**
     * Debug is on for debug builds, or for developer builds whose debugReportToTest preference is
     * true; a null preference counts as false.
     */
    override fun isDebug(): Boolean = AppEnv.isAppDebug || (AppEnv.isDeveloper && (DevPrefs.debugReportToTest.value as Boolean? == true))
    override fun getAdvertisingId(): String = Utils.getAdvertisingId()
    override fun getAppsflyerId(): String =
        AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext())

    override fun getLatitude(): Int = Environment2.locationLatitude
    override fun getLongitude(): Int = Environment2.locationLongitude
    override fun getLinkType(): String = ""
}
