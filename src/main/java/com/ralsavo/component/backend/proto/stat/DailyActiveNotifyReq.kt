/*
 * Wraps a ClientInfoData under the JSON key "data" as a daily-active-notify request. Its text form
 * embeds the nested data's own toString.
 */
package com.ralsavo.component.backend.proto.stat

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class DailyActiveNotifyReq(@SerializedName("data") val data: ClientInfoData) : BaseRequest("/user/daily-active-notify") {
    override fun toString(): String {
        return "PCS_Daily_Active_NotifyReq(data=$data)"
    }
}
