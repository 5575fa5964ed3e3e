/*
 * Runnable that finishes the web activity held by the bridge.
 */
package com.ralsavo.ui.web

internal class FinishActivityRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.webActivity.finish()
    }
}
