/*
 * Posted by refreshSettings; replaces every host in TokenHostWhitelist with the new list. Clearing
 * first removes dropped entries, and an empty list leaves the whitelist empty.
 */
package com.ralsavo.component.config

import com.ralsavo.ui.web.TokenHostWhitelist
import com.ralsavo.util.SLog

internal class WebWhitelistUpdater(private val whitelist: List<String>) : Runnable {

    override fun run() {
        SLog.logDebug("WebActivity", "update web token whitelist $whitelist")
        TokenHostWhitelist.hosts.clear()
        TokenHostWhitelist.hosts.addAll(whitelist)
    }
}
