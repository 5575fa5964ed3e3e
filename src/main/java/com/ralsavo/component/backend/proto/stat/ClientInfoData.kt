/*
 * Mutable set of device, locale, network and login facts that Gson writes under snake_case keys
 * for a stat report. Every field starts as null except isDebug, which starts as false. With Gson's
 * default settings, null fields are left out of the JSON, so a report carries only what the caller
 * filled in. DailyActiveNotifyReq nests one instance under "data".
 */
package com.ralsavo.component.backend.proto.stat

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var with a default, so a caller can build this with no arguments and fill
 * fields one at a time. The Kotlin types match the wire form: clientIp is a Long, latitude and
 * longitude are Ints, and several flags are Shorts.
 */
class ClientInfoData(
        @SerializedName("device_id") var deviceId: String? = null,
        @SerializedName("android_id") var androidId: String? = null,
        @SerializedName("advertisement_id") var advertisementId: String? = null,
        @SerializedName("country_code") var countryCode: String? = null,
        @SerializedName("language") var language: String? = null,
        @SerializedName("model") var model: String? = null,
        @SerializedName("os_rom") var osRom: String? = null,
        @SerializedName("os_version") var osVersion: String? = null,

        @SerializedName("channel") var channel: String? = null,
        @SerializedName("mcc") var mcc: String? = null,
        @SerializedName("mnc") var mnc: String? = null,
        @SerializedName("loc_type") var locType: Int? = null,

        @SerializedName("net_type") var netType: Short? = null,
        @SerializedName("client_ip") var clientIp: Long? = null,
        @SerializedName("latitude") var latitude: Int? = null,
        @SerializedName("longitude") var longitude: Int? = null,
        @SerializedName("wifi_mac") var wifiMac: String? = null,
        @SerializedName("wifi_ssid") var wifiSsid: String? = null,
        @SerializedName("city") var city: String? = null,
        @SerializedName("net_mcc") var netMcc: String? = null,
        @SerializedName("net_mnc") var netMnc: String? = null,
        @SerializedName("client_version") var clientVersion: Int? = null,
        @SerializedName("login_type") var loginType: Short? = null,
        @SerializedName("platform") var platform: Short? = null,
        @SerializedName("device_first_report") var deviceFirstReport: Short? = null,
        @SerializedName("register_first_report") var registerFirstReport: Short? = null,
        @SerializedName("report_time") var reportTime: Int? = null, // 上报时间
        @SerializedName("is_debug") var isDebug: Boolean? = false // 是否调试

) {
    // This is not a data class, so without this override it would print only the class name and
    // hash. The hand-written text covers all 28 fields, but in a different order from the
    // constructor, with deviceId near the end.
    override fun toString(): String {
        // String concatenation prints unset fields as "null", so a default instance shows
        // isDebug=false and every other field as null.
        return "ClientInfoData(reportTime=" + reportTime + ", registerFirstReport=" + registerFirstReport +
                ", deviceFirstReport=" + deviceFirstReport + ", platform=" + platform + ", loginType=" + loginType +
                ", clientVersion=" + clientVersion + ", androidId=" + androidId + ", advertisementId=" + advertisementId +
                ", countryCode=" + countryCode + ", language=" + language + ", model=" + model + ", osRom=" + osRom +
                ", osVersion=" + osVersion + ", channel=" + channel + ", mcc=" + mcc + ", mnc=" + mnc +
                ", locType=" + locType + ", netType=" + netType + ", clientIp=" + clientIp + ", latitude=" + latitude +
                ", longitude=" + longitude + ", wifiMac=" + wifiMac + ", wifiSsid=" + wifiSsid + ", city=" + city +
                ", netMcc=" + netMcc + ", netMnc=" + netMnc + ", deviceId=" + deviceId + ", isDebug=" + isDebug + ")"
    }
}
