package com.ralsavo.component.http

import com.ralsavo.util.SLog
import sg.bigo.framework.service.http.client.HttpEventListener

/**
 * Logs each url host replacement reported by the HTTP service.
 */
class HostReplaceListener : HttpEventListener {
    /**
     * Only logs the replacement; the urls are not changed here.
     */
    override fun onEvent(from: String, to: String) {
        SLog.infoFlagged("HostReplaceMgr", "onUrlReplaceHappen $from -> $to")
    }
}
