package com.ralsavo.ui.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.ralsavo.util.SLog
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.BaseBridgeWebView

/**
 * The web view of WebActivity with a DSBridge-style JS bridge: the page calls
 * `_dsbridge.call("namespace.method", {"data": ..., "_dscbstub": callbackName})` and reaches the
 * @JavascriptInterface methods of the objects added with [addJavascriptObject]. A method taking
 * (Any, ResultCallback) answers later through the page's callback; one taking (Any) answers at once.
 */
class BridgeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseBridgeWebView(context, attrs) {
    private val javascriptObjects = HashMap<String, Any>()

    init {
        addJavascriptInterface(JsBridge(), "_dsbridge")
    }

    fun addJavascriptObject(obj: Any?, namespace: String?) {
        if (obj != null) {
            javascriptObjects[namespace ?: ""] = obj
        }
    }

    /**
     * Runs [script] in the page; the answers of asynchronous calls come back this way.
     */
    fun evaluateScript(script: String) {
        evaluateJavascript(script, null)
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun call(methodName: String, argStr: String?): String {
            val dot = methodName.lastIndexOf('.')
            val target = javascriptObjects[if (dot < 0) "" else methodName.substring(0, dot)]
            val name = methodName.substring(dot + 1)
            if (target == null) return answer(-1, "")
            return try {
                val args = if (argStr.isNullOrEmpty()) JSONObject() else JSONObject(argStr)
                val data = args.opt("data")
                val callback = JSONObject.quote(args.optString("_dscbstub"))
                val methods = target.javaClass.methods.filter {
                    it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java)
                }
                val async = methods.firstOrNull { it.parameterTypes.size == 2 && it.parameterTypes[1] == ResultCallback::class.java }
                if (async != null) {
                    async.invoke(target, data, object : ResultCallback<String> {
                        override fun onResult(result: String) {
                            val script = "if(window[$callback]){window[$callback](" +
                                "${JSONObject.quote(result)});delete window[$callback];}"
                            post(BridgeMessageTask(this@BridgeWebView, script))
                        }
                    })
                    answer(0, "")
                } else {
                    val sync = methods.firstOrNull { it.parameterTypes.size == 1 } ?: return answer(-1, "")
                    answer(0, sync.invoke(target, data))
                }
            } catch (e: Exception) {
                SLog.printWarn("BridgeWebView", "call $methodName failed", e)
                answer(-1, "")
            }
        }

        private fun answer(code: Int, data: Any?): String =
            JSONObject().put("code", code).put("data", data ?: "").toString()
    }
}
