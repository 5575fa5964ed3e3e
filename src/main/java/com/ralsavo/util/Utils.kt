/*
 * Answers region and device questions: the user's country, locale and language, Wi-Fi name, GPS
 * and location-permission state, a random ID and the advertising ID. getLocationCountryCode tries
 * a developer override, then an optional server value, then SIM, network, cached location and
 * system locale, returning the first non-empty one upper-cased. SIM and network codes, the
 * India/Indonesia answer and the China answer are cached in this object for the process lifetime.
 * Country-lookup logging is throttled per mode.
 */
package com.ralsavo.util

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.localtion.LocationCache
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.log.Logger
import java.util.Locale
import java.util.UUID

/**
 * 区域工具类
 */
object Utils {

    /**
     * Set once by isIndiaArea under its lock and not reset anywhere here.
     */
    private var sIsIndiaArea = false
    private var sIndiaChecked = false
    /**
     * One last-log time per mode of getLocationCountryCode: slot 0 when allowFromServer is false,
     * slot 1 when true, so each mode throttles its own logging.
     */
    private val sLastCheckTimes = LongArray(2)
    /**
     * Cached first non-empty ISO codes from the telephony service; once set, they are reused and
     * not refreshed.
     */
    private var sSimCountry: String? = null
    private var sNetworkCountry: String? = null

    /**
     * 获取当前语言设置
     */
    @JvmStatic
    fun getLocale(context: Context?): Locale {
        // Falls back to US when there's no context, no resources or no locale in the
        // configuration.
        return if (context == null) {
            Locale.US
        } else {
            val resources: Resources = context.resources ?: return Locale.US
            val config = resources.configuration
            config.locale ?: Locale.US
        }
    }

    /**
     * 获取当前国家代码
     */
    @JvmStatic
    fun getCountryCode(context: Context?): String? {
        return getLocationCountryCode(context, false)
    }

    @JvmStatic
    fun getLocationCountryCode(context: Context?, allowFromServer: Boolean): String? {
        var systemDefaultCountry: String?
        val index = if (allowFromServer) 1 else 0
        val now = System.currentTimeMillis()
        
        // 5分钟日志间隔
        val shouldLog = Math.abs(now - sLastCheckTimes[index]) > 5 * 60 * 1000
        if (shouldLog) {
            sLastCheckTimes[index] = now
        }

        // 1. 调试模式
        val debugCountry = DevPrefs.debugCountryCode.value
        // A developer override short-circuits every other source, including the server value.
        if (!TextUtils.isEmpty(debugCountry)) {
            val result = debugCountry!!.uppercase(Locale.getDefault())
            if (shouldLog) {
                Logger.info("Utils", " getLocationCountryCode debug:$result idx:$index")
            }
            return result
        }

        // 2. 服务器缓存（仅在 allowFromServer=true 时）
        if (allowFromServer) {
            val serverCountry = LocationCache.getServerCountryCode()
            if (serverCountry != null && serverCountry.isNotEmpty()) {
                if (shouldLog) {
                    Logger.info("Utils", "getLocationCountryCode server:$serverCountry idx:$index")
                }
                return serverCountry.uppercase(Locale.getDefault())
            }
        }

        // 3. SIM卡国家（缓存）
        var simCountry: String? = context?.let {
            // With no override, the telephony service is queried only while no SIM code is cached;
            // an empty answer leaves the cache empty, so the next call asks again.
            if (!TextUtils.isEmpty(DevPrefs.debugCountryCode.value)) {
                DevPrefs.debugCountryCode.value?.uppercase(Locale.getDefault())
            } else {
                if (TextUtils.isEmpty(sSimCountry)) {
                    val tm = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (tm != null) {
                        val country = tm.simCountryIso
                        if (!TextUtils.isEmpty(country)) {
                            sSimCountry = country
                        }
                    }
                }
                sSimCountry
            }
        }
        if (simCountry != null && simCountry.isNotEmpty()) {
            if (shouldLog) {
                Logger.info("Utils", "getLocationCountryCode sim:$simCountry idx:$index")
            }
            // Upper-casing here uses Locale.ROOT, so the result doesn't depend on the device
            // language; the debug, server, location and system branches use the default locale
            // instead.
            return simCountry.uppercase(Locale.ROOT)
        }

        // 4. 网络国家（缓存）
        var networkCountry: String? = context?.let {
            // Same caching as the SIM step, kept in its own field.
            if (TextUtils.isEmpty(sNetworkCountry)) {
                val tm = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (tm != null) {
                    val country = tm.networkCountryIso
                    if (!TextUtils.isEmpty(country)) {
                        sNetworkCountry = country
                    }
                }
            }
            sNetworkCountry
        }
        if (networkCountry != null && networkCountry.isNotEmpty()) {
            if (shouldLog) {
                Logger.info("Utils", "getLocationCountryCode network:$networkCountry idx:$index")
            }
            return networkCountry.uppercase(Locale.ROOT)
        }

        // 5. 位置cityCode
        val cityCode = LocationCache.getCityCode()
        if (cityCode != null && cityCode.isNotEmpty()) {
            if (shouldLog) {
                Logger.info("Utils", "getLocationCountryCode location:$cityCode idx:$index")
            }
            return cityCode.uppercase(Locale.getDefault())
        }

        // 6. 系统区域国家
        systemDefaultCountry = getCountry(context)
        if (systemDefaultCountry != null && systemDefaultCountry.isNotEmpty()) {
            if (shouldLog) {
                Logger.info("Utils", "getLocationCountryCode system:$systemDefaultCountry idx:$index")
            }
            return systemDefaultCountry.uppercase(Locale.getDefault())
        }

        // 7. 默认
        if (shouldLog) {
            Logger.info("Utils", "getLocationCountryCode default:$systemDefaultCountry idx:$index")
        }
        // Reached when getCountry gave an empty string, such as for a language-only locale like
        // "en"; that empty value is returned as is.
        return systemDefaultCountry
    }

    @JvmStatic
    fun getNetworkOperator2(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any failure, including a missing telephony service, is logged and turns into an
            // empty string.
            tm.networkOperator
        } catch (e: Exception) {
            SLog.warnFlagged("Utils", "get network operator failed", e, 0x08)
            ""
        }
    }

    /**
     * 获取系统区域的国家代码
     */
    @JvmStatic
    fun getCountry(context: Context?): String? {
        val debug = DevPrefs.debugCountryCode.value
        return if (!TextUtils.isEmpty(debug)) {
            debug!!.uppercase(Locale.getDefault())
        } else {
            context?.resources?.configuration?.locale?.country
                ?: Locale.US.country
        }
    }

    /**
     * 获取当前网络类型下的WiFi SSID
     */
    private fun getWifiSsidRaw(context: Context): String? {
        // The SSID is read only when NetworkUtils reports network class 1; any other class, or
        // anything thrown by WifiManager, gives null.
        return if (NetworkUtils.getNetworkClass() == 1) {
            try {
                val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.connectionInfo?.ssid
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getWifiSsid(context: Context): String {
        val raw = getWifiSsidRaw(context)
        // Values under 3 chars come back untouched, with null as empty. Longer ones lose one pair
        // of enclosing quotes, e.g. "home" with quotes becomes home.
        return if (raw == null || raw.length < 3) {
            raw ?: ""
        } else {
            // 去除引号
            if (raw.indexOf("\"") == 0 && raw.lastIndexOf("\"") == raw.length - 1) {
                raw.substring(1, raw.length - 1)
            } else {
                raw
            }
        }
    }

    /**
     * 获取GPS状态
     */
    @JvmStatic
    fun getGpsStatus(context: Context?): Int {
        // Returns 1 when the GPS provider is on, 0 when off, and -1 for no context, no location
        // service or any exception.
        return if (context != null) {
            try {
                val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                if (lm != null) {
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        1
                    } else {
                        0
                    }
                } else {
                    -1
                }
            } catch (e: Exception) {
                -1
            }
        } else {
            -1
        }
    }

    /**
     * 获取位置权限状态
     */
    @JvmStatic
    fun getLocationPermissionState(context: Context?): Int {
        return if (context != null) {
            try {
                val state = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                // 0 is PackageManager.PERMISSION_GRANTED, so granted maps to 1 and denied maps to
                // 0.
                if (state == 0) 1 else 0
            } catch (e: Exception) {
                -1
            }
        } else {
            -1
        }
    }

    /**
     * 获取当前语言
     */
    @JvmStatic
    fun getLanguage(context: Context?): String {
        return context?.resources?.configuration?.locale?.language
            ?: Locale.US.language
    }

    /**
     * 生成随机ID
     */
    @JvmStatic
    fun generateRandomId(): String {
        // Removing the four hyphens from the 36-character UUID leaves a 32-character hex string.
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 获取广告ID (AAID)
     */
    @JvmStatic
    fun getAdvertisingId(): String {
        return try {
            // Any exception, or a null id, yields an empty string.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext())
            adInfo.id ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 判断是否是印度或印尼地区
     */
    @Synchronized
    fun isIndiaArea(): Boolean {
        // Computed once per process from the non-server country lookup; IN or ID in any letter
        // case counts, e.g. "id". @Synchronized makes concurrent first calls compute it just once.
        if (!sIndiaChecked) {
            sIndiaChecked = true
            val country = getLocationCountryCode(AppContext.getContext(), false)
            sIsIndiaArea = "IN".equals(country, ignoreCase = true) || "ID".equals(country, ignoreCase = true)
            SLog.infoFlagged("Utils", "isIndiaArea() sIsIndiaArea: $sIsIndiaArea", null, 0x0C)
        }
        return sIsIndiaArea
    }

    /**
     * 判断是否是中国地区
     */
    @JvmStatic
    val isCnArea: Boolean by lazy {
        val context = AppContext.getContext()
        // getCountry gives the override or the configuration locale's country, and only an empty
        // result falls through to getLocale. The value is fixed on first access, so later override
        // or locale changes don't affect it.
        val simCountry = getCountry(context)
        if (!TextUtils.isEmpty(simCountry)) {
            "CN".equals(simCountry, ignoreCase = true)
        } else {
            "CN".equals(getLocale(context).country, ignoreCase = true)
        }
    }
}
