/*
 * Sets the web screen's toolbar title, showing an empty title when given null.
 */
package com.ralsavo.ui.web

internal class TitleRunnable(private val bridge: WebActivityBridge, private val title: String?) :
    Runnable {
    override fun run() {
        bridge.webActivity.binding.toolbar.setTitle(title ?: "")
    }
}
