package com.ralsavo.ui.web

import org.json.JSONObject

class TokenCallback(
    private val bridge: DsBridgeApi,
    private val handler: ResultCallback<String>,
) :
    sg.bigo.httplogin.result.HttpCallback() {

    /**
     * Called when the request is successful.
     *
     * @param result The result of the successful request
     */
    override fun onSuccess3(result: sg.bigo.httplogin.result.JsonUnmarshallable) {
        val res = result as com.ralsavo.component.backend.proto.token.PCS_GetSessionTokenRes
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "onSuccess() called  with: res = [$res]")
        if (res.getRescode() == 0) {
            val data = JSONObject()
            data.put("token", res.getWebtoken())
            handler.onResult(DsBridgeApi.result(0, "success", data))
        }
    }

    /**
     * Called when the request fails.
     *
     * @param errorCode The error code
     * @param throwable The throwable that caused the error
     */
    override fun onError(errorCode: Int, throwable: Throwable?) {
        com.ralsavo.util.SLog.logDebug(
            "DsBridgeApi",
            "onFailure() called  with: code = [" + errorCode + "], throwable = [" + throwable + "]"
        )
        handler.onResult(DsBridgeApi.result(1, "", ""))
    }
}
