/*
 * Runs WebActivity's back handling, which WebActivityBridge.goBack posts to the main thread.
 */
package com.ralsavo.ui.web

internal class BackPressedRunnable(private val bridge: WebActivityBridge) : Runnable {
    override fun run() {
        bridge.webActivity.onBackPressed()
    }
}
