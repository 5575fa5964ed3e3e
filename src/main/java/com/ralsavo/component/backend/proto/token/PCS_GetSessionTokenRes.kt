/*
 * Session-token reply holding a result code, a web token and a duration. It implements
 * JsonUnmarshallable so that it can parse itself from raw JSON through the shared Gson instance.
 */
package com.ralsavo.component.backend.proto.token

import com.google.gson.annotations.SerializedName
import com.ralsavo.util.GsonHelper
import sg.bigo.httplogin.result.JsonUnmarshallable

class PCS_GetSessionTokenRes(
        @SerializedName("rescode") val rescode: Int = 0,
        @SerializedName("webtoken") val webtoken: String? = null,
        @SerializedName("duration") val duration: Int = 0
) : JsonUnmarshallable {
    override fun toString(): String {
        return "BaseRes(rescode=$rescode, webtoken=$webtoken, duration=$duration)"
    }

    /**
     * Parses into javaClass, the runtime class, and then does an unchecked cast to T. A caller
     * that expects any other T gets a ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : JsonUnmarshallable> unMarshallJson(response: String): T = GsonHelper.getGson().fromJson(response, javaClass) as T
}
