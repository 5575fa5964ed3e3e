package com.ralsavo.ui.web

internal class ToolbarUpdateRunnable(private val bridge: WebActivityBridge) : Runnable {
    override fun run() {
        WebActivity.applyRedTitleBar(bridge.webActivity)
    }
}
