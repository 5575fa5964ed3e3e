/*
 * Init unit that configures the WebView SDK: debug follows the app context, the general cache is
 * off, and HTML cache and host replacement are on. It queues WebConfigLoader as a background task
 * with WebErrorConsumer for errors. It then enables the JS bridge and adds a JsAccessDenyListener.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.common.AppContext
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.web.WebViewSDK
import sg.bigo.web.jsbridge.JsBridgeManager

class WebViewUnit(appInfo: AppInfo) : AppUnit(appInfo) {
    /**
     * Log tag shared with WebConfigLoader, WebErrorConsumer and JsAccessDenyListener, which read
     * it through their unit reference.
     */
    val tag2: String = "WebViewUnit"

    override fun getPriority(): Int {
        return 0
    }

    override fun getProcessType(): Int {
        return 1
    }

    override fun getProvidedClasses(): Array<Class<*>?>? = arrayOf(
        ConfigUnit::class.java
    )


    public override fun initInternal() {
        WebViewSDK.INSTANC.setDebug(AppContext.isDebug())
        WebViewSDK.INSTANC.setEnableCache(false)
        WebViewSDK.INSTANC.setEnableCacheHtml(true)
        WebViewSDK.INSTANC.setEnableReplace(true)
        TaskSource.getInstance().executeWithErrorHandler(TaskType.BACKGROUND, WebConfigLoader(this), WebErrorConsumer(this))
        val jsBridge = JsBridgeManager.getInstance()
        jsBridge.enable()
        jsBridge.addListener(JsAccessDenyListener(this))
    }
}
