/*
 * Makes the toolbar and separate view visible again, undoing HideToolbarRunnable.
 */
package com.ralsavo.ui.web

import android.view.View

internal class ShowToolbarRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.webActivity.binding.toolbar.setVisibility(View.VISIBLE)
        val separateView = host.webActivity.binding.separateView
        separateView.setVisibility(View.VISIBLE)
    }
}
