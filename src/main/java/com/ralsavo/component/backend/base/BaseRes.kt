/*
 * Generic response envelope whose res_code, err_msg and data are read from JSON by Gson; the
 * helpers in BaseResult treat resCode 0 as success.
 */
package com.ralsavo.component.backend.base

import com.google.gson.annotations.SerializedName
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import sg.bigo.httplogin.result.JsonUnmarshallable

open class BaseRes<T>(@SerializedName("res_code") val resCode: Int = 0,
                      @SerializedName("err_msg") val errMsg: String? = null,
                      @SerializedName("data") val data: T? = null
) : JsonUnmarshallable {

    /**
     * Parses into the runtime class of this instance, so subclass fields are filled too; a parse
     * error is logged under "log-proto" and rethrown.
     */
    override fun <R : JsonUnmarshallable> unMarshallJson(response: String): R {
        try {
            return GsonHelper.getGson().fromJson(response, this::class.java) as R
        } catch (e: Throwable) {
            SLog.errorFlagged("log-proto", "unMarshallJson fail. response:${response}", e)
            throw e
        }
    }

    override fun toString(): String {
        return "BaseRes(resCode=$resCode, errMsg=$errMsg, data=$data)"
    }
}
