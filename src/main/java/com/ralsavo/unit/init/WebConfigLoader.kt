/*
 * Background task that loads two web settings from SettingRepo into the WebView SDK. It first adds
 * a JSON string list to the whitelist, then sets a JSON object as the host replace map.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.config.SettingRepo
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import sg.bigo.web.WebViewSDK
import java.util.HashMap

internal class WebConfigLoader(private val unit: WebViewUnit) : Runnable {

    override fun run() {
        val whitelistConfig = SettingRepo.webTokenWhitelist
        // An empty whitelist setting ends the run here, so the host replace map is not loaded
        // either.
        if (true == whitelistConfig.isEmpty()) {
            return
        }
        val whitelist = GsonHelper.getGson().fromJson(
            whitelistConfig,
            StringListTypeToken().type
        ) as List<String>
        SLog.logDebug(unit.tag2, "whitelist:$whitelist")
        WebViewSDK.INSTANC.addWhiteList(whitelist)
        val hostReplaceConfig = SettingRepo.hostReplaceConfig
        if (true == hostReplaceConfig.isEmpty()) {
            return
        }
        val configMap = GsonHelper.getGson().fromJson(
            hostReplaceConfig,
            HashMap::class.java
        ) as Map<String, String>
        SLog.logDebug(unit.tag2, "configMap:$configMap")
        // A setting such as {} parses to an empty map, which is not passed to the SDK.
        if (false == configMap.isEmpty()) {
            WebViewSDK.INSTANC.setReplaceMap(configMap)
        }
    }
}
