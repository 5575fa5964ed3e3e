package com.ralsavo.ui.web

import android.os.Build
import android.util.Base64
import android.webkit.JavascriptInterface
import java.lang.reflect.Method
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.httplogin.ext.doBigoRequest

class DsBridgeApi {

    private var bridgeListener: com.ralsavo.ui.web.WebBridgeListener? = null

    /**
     * @param data JSON data containing a list of API names to check
     * @return JSON string indicating which APIs are available
     */
    @JavascriptInterface
    fun checkJsApi(data: Any): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "checkJsApi $data")
        try {
            val jsApiList: org.json.JSONArray = (data as JSONObject).getJSONArray("jsApiList")
            val listLength: Int = jsApiList.length()
            val result = JSONObject()
            for (i in 0 until listLength) {
                val apiName: String = jsApiList.getString(i)
                if (isJsApi(apiName)) {
                    result.put(apiName, true)
                } else {
                    result.put(apiName, false)
                }
            }
            return buildResult(0, "success", result)
        } catch (e: Exception) {
            return buildResult(1, "parse data failed: $data $e", "")
        }
    }

    /**
     * @param data JSON data containing the action and action data
     * @param handler Result handler to send the response back
     */
    @JavascriptInterface
    fun sendRequest(data: Any, handler: ResultCallback<String>) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "sendRequest $data")
        try {
            val json = data as JSONObject
            val action: String = json["action"].toString()
            if (action == "get_user_data") {
                val uid = com.ralsavo.component.account.AccountManager2.getUid()
                com.ralsavo.util.SLog.logDebug("DsBridgeApi", "uid=$uid")
                val tokenReqReq = com.ralsavo.component.backend.proto.token.SessionTokenReq(
                    com.ralsavo.component.env.AppEnv.getUid(), com.ralsavo.component.env.AppEnv.configVersion,
                )
                val httpClient = com.ralsavo.component.http.httpClientProto
                httpClient.doBigoRequest(tokenReqReq, TokenCallback(this, handler))
            } else if (action == "send_flower") {
                val actionData: String = json["action_data"].toString()
                val actionDataJson = JSONObject(actionData)
                val duetId: Long = actionDataJson.getString("duet_id").toLong()
                val source: Int = actionDataJson.getInt("source")
                com.ralsavo.util.SLog.logDebug("DsBridgeApi", "send flower to $duetId, from $source")
                // on the main thread, as the app's other senders call FlowerManager (it updates the shared flower counts)
                GlobalScope.launch(
                    sg.bigo.kt.coroutine.AppDispatchers.dispatcher(),
                    block = SendFlowerBlock(duetId, source, bridge = this, handler = handler),
                )
            } else {
                handler.onResult(buildResult(1, "", ""))
            }
        } catch (e: Exception) {
            handler.onResult(buildResult(1, "", ""))
        }
    }

    /**
     * @param data Payload from JavaScript, only logged
     * @return JSON string containing device information
     */
    @JavascriptInterface
    fun getDeviceInfo(data: Any?): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "getDeviceInfo $data")
        try {
            val params = JSONObject()
            params.put(
                "countryCode",
                com.ralsavo.util.Utils.getLocationCountryCode(
                    sg.bigo.common.AppContext.getContext(),
                    true
                ),
            )
            params.put("appVersion", "1.10.1")
            params.put("mobile",
                Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL)
            params.put("mobileSys", "Android " + Build.VERSION.RELEASE)
            params.put("networkType", sg.bigo.common.NetworkUtils.getNetworkType())
            params.put("language",
                com.ralsavo.util.Utils.getLanguage(sg.bigo.common.AppContext.getContext()))
            params.put("deviceId", com.ralsavo.component.env.AppEnv.deviceIdDefault)
            return buildResult(0, "success", params)
        } catch (e: Exception) {
            return buildResult(-1, e.toString(), "")
        }
    }

    /**
     * @param data Payload from JavaScript, only logged
     * @return JSON string containing fullscreen information
     */
    @JavascriptInterface
    fun getFullScreenInfo(data: Any?): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "getFullScreenInfo $data")
        try {
            val params = JSONObject()
            params.put("fullScreen", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            val context = sg.bigo.common.AppContext.getContext()
            params.put(
                "statusBarHeight", com.ralsavo.util.DisplayUtils.getStatusBarHeightRes(context)
            )
            return buildResult(0, "success", params)
        } catch (e: Exception) {
            return buildResult(-1, e.toString(), "")
        }
    }

    /**
     * @param data Payload from JavaScript, only logged
     */
    @JavascriptInterface
    fun changeRankingToolbar(data: Any?) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "changeRankingToolbar $data")
        bridgeListener?.changeRankingToolbar()
    }

    /**
     * @param data Payload from JavaScript, only logged
     */
    @JavascriptInterface
    fun rankingLoadSuc(data: Any?) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "rankingLoadSuc $data")
        bridgeListener?.rankingLoadSuc()
    }

    /**
     * @param data Payload from JavaScript, passed on to the listener
     */
    @JavascriptInterface
    fun shareToImo(data: Any?) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "shareToImo $data")
        bridgeListener?.shareToImo(data)
    }

    /**
     * @param data Unused data parameter
     */
    @JavascriptInterface
    fun goBack(data: Any?) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "goBack")
        bridgeListener?.goBack()
    }

    /**
     * @param data Unused data parameter
     * @return JSON string indicating success
     */
    @JavascriptInterface
    fun closeWindow(data: Any?): String {
        bridgeListener?.closeWindow()
        return buildResult(0, "success", "")
    }

    /**
     * @param data JSON data containing flower information
     */
    @JavascriptInterface
    fun showFlower(data: Any?) {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "showFlower $data")
        bridgeListener?.let {
            try {
                val json: JSONObject = data as JSONObject
                val toUid: Long = json.getString("to_uid")?.toLong() ?: 0
                if (toUid == com.ralsavo.component.account.AccountManager2.getUid()) {
                    // the flower is send to current user
                    val fromUid: Long = json.getString("from_uid")?.toLong() ?: 0
                    val flowerStr = json.getString("flower_str") ?: ""
                    val title = json.getString("title") ?: ""
                    val recvId = json.getString("recv_id") ?: ""
                    val base64Title = Base64.decode(title, Base64.DEFAULT)
                    val decodeTitle = String(base64Title, Charsets.UTF_8)
                    val base64FlowerStr = Base64.decode(flowerStr, Base64.DEFAULT)
                    val decodeFlowerStr = String(base64FlowerStr, Charsets.UTF_8)
                    it.showFlower(fromUid, decodeFlowerStr, decodeTitle, recvId)
                } else {
                    com.ralsavo.util.SLog.logDebug("showFlower", "flower is not send to current user")
                }
            } catch (e: Exception) {
            }
        }
    }

    @JavascriptInterface
    fun hideTitleBar(data: Any?): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "hideTitleBar $bridgeListener")
        return bridgeListener?.let {
            it.hideTitleBar()
            buildResult(0, "success", "")
        } ?: buildResult(1, "bridgeListener is null", "")
    }

    @JavascriptInterface
    fun showTitleBar(data: Any?): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "showTitleBar $bridgeListener")
        return bridgeListener?.let {
            it.showTitleBar()
            buildResult(0, "success", "")
        } ?: buildResult(1, "bridgeListener is null", "")
    }

    @JavascriptInterface
    fun updateTitle(data: Any?): String {
        com.ralsavo.util.SLog.logDebug("DsBridgeApi", "updateTitle $bridgeListener")
        try {
            val title = (data as JSONObject).getString("title")
            return bridgeListener?.let {
                it.updateTitle(title)
                buildResult(0, "success", "")
            } ?: buildResult(1, "bridgeListener is null", "")
        } catch (e: Exception) {
            return buildResult(1, e.toString(), "")
        }
    }

    /**
     * Set the WebBridgeListener to use for bridge operations.
     *
     * @param listener The WebBridgeListener to use
     */
    fun setBridgeListener(listener: com.ralsavo.ui.web.WebBridgeListener?) {
        this.bridgeListener = listener
    }

    /**
     * Check if a method name is a JavaScript API.
     *
     * @param apiName The name of the method to check
     * @return true if the method is a JavaScript API, false otherwise
     */
    private fun isJsApi(apiName: String): Boolean {
        val method: Method? = try {
            // Check for methods with signature (Any, ResultCallback)
            javaClass.getMethod(
                apiName, Any::class.java,
                ResultCallback::class.java,
            )
        } catch (e: Exception) {
            try {
                // Check for methods with signature (Any)
                javaClass.getMethod(apiName, Any::class.java)
            } catch (e1: Exception) {
                // The method doesn't exist
                null
            }
        }
        if (method != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // For Android 4.2+, check if the method has the JavascriptInterface annotation
                return method.getAnnotation(
                    JavascriptInterface::class.java
                ) != null
            }
            return true
        }
        return false
    }

    companion object {

        /**
         * Build a result JSON string with the specified error code, message, and data.
         *
         * @param errorCode The error code (0 for success, non-zero for error)
         * @param msg The message to include
         * @param data The data to include in the result
         * @return JSON string containing the result information
         */
        @JvmStatic
        fun result(errorCode: Int, msg: String, data: Any?): String {
            return buildResult(errorCode, msg, data)
        }

        /**
         * Build a result JSON string with the specified error code, message, and data.
         *
         * @param errorCode The error code (0 for success, non-zero for error)
         * @param msg The message to include
         * @param data The data to include in the result
         * @return JSON string containing the result information
         */
        private fun buildResult(errorCode: Int, msg: String, data: Any?): String {
            val result = JSONObject()
            try {
                result.put("errorCode", errorCode)
                result.put("message", msg)
                result.put("data", data)
            } catch (e: JSONException) {
                com.ralsavo.util.SLog.errorFlagged("DsBridgeApi", "build return data failed! $e")
            }
            return result.toString()
        }
    }
}
