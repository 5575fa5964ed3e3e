package com.ralsavo.ui.web

internal class TitleRunnable(private val bridge: WebActivityBridge, private val title: String?) :
    Runnable {
    override fun run() {
        WebActivity.getBinding(bridge.webActivity).toolbar.setTitle(title ?: "")
    }
}
