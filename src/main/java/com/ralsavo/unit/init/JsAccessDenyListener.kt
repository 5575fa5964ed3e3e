/*
 * JS bridge listener that logs each access-denied event as an error under the WebViewUnit tag,
 * printing event as the url and arg as the method.
 */
package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.web.jsbridge.JsBridgeManager

internal class JsAccessDenyListener(private val unit: WebViewUnit) : JsBridgeManager.JsEventListener {
    override fun onEvent(event: String?, arg: String?) {
        SLog.errorFlagged(
            unit.tag2,
            "onJSAccessDeny,url:" + event + " method:" + arg,
            null,
            28,
        )
    }
}
