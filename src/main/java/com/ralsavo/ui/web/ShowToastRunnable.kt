/*
 * Shares message through ImoPackages.shareToImo only when it is a String; any other value does
 * nothing.
 */
package com.ralsavo.ui.web

import com.ralsavo.util.ImoPackages

internal class ShowToastRunnable(private val host: WebActivityBridge, private val message: Any?) : Runnable {
    override fun run() {
        if (message is String) {
            ImoPackages.shareToImo(host.webActivity, null, message)
        }
    }
}
