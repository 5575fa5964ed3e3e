package com.ralsavo.component.config

import com.ralsavo.ui.web.WebActivity
import com.ralsavo.util.SLog

internal class WebWhitelistUpdater(private val whitelist: List<String>) : Runnable {

    /**
     * Clear then addAll replaces the set wholesale, so an empty list empties it.
     */
    override fun run() {
        SLog.logDebug("WebActivity", "update web token whitelist $whitelist")
        WebActivity.tokenHostWhiteSet.clear()
        WebActivity.tokenHostWhiteSet.addAll(whitelist)
    }
}
