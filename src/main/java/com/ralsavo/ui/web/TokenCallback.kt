package com.ralsavo.ui.web

import org.json.JSONObject

class TokenCallback(
    private val bridge: DsBridgeApi,
    private val handler: ResultCallback<String>,
) :
    sg.bigo.httplogin.result.HttpCallback<com.ralsavo.component.backend.proto.token.PCS_GetSessionTokenRes>() {

    /**
     * Called when the request is successful.
     *
     * @param result The result of the successful request
     */
    override fun onSuccess3(result: com.ralsavo.component.backend.proto.token.PCS_GetSessionTokenRes) {
        val res = result
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "onSuccess() called  with: res = [$res]")
        if (res.rescode == 0) {
            val data = JSONObject()
            data.put("token", res.webtoken)
            handler.onResult(DsBridgeApi.result(0, "success", data))
        } else {
            handler.onResult(DsBridgeApi.result(1, "", ""))
        }
    }

    /**
     * Called when the request fails.
     *
     * @param errorCode The error code
     * @param exception The throwable that caused the error
     */
    override fun onError(errorCode: Int, exception: Throwable?) {
        com.ralsavo.util.SLog.logDebug(
            "DsBridgeApi",
            "onFailure() called  with: code = [" + errorCode + "], throwable = [" + exception + "]"
        )
        handler.onResult(DsBridgeApi.result(1, "", ""))
    }
}
