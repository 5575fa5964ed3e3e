/*
 * Restyles the web screen's toolbar with one fixed color resource.
 */
package com.ralsavo.ui.web

internal class ToolbarUpdateRunnable(private val bridge: WebActivityBridge) : Runnable {
    override fun run() {
        bridge.webActivity.applyToolbarStyle(com.ralsavo.R.color.color_ff4d58)
    }
}
