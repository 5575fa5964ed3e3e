/*
 * Hides both the toolbar and the separate view; ShowToolbarRunnable restores both.
 */
package com.ralsavo.ui.web

import android.view.View

internal class HideToolbarRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.webActivity.binding.toolbar.setVisibility(View.GONE)
        val separateView = host.webActivity.binding.separateView
        separateView.setVisibility(View.GONE)
    }
}
