package com.ralsavo.ui.web

import android.view.View

/**
 * Shows the toolbar and its separator together, undoing HideToolbarRunnable.
 */
internal class ShowToolbarRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.getWebActivity().getBinding().toolbar.setVisibility(View.VISIBLE)
        val separateView = host.getWebActivity().getBinding().separateView
        separateView.setVisibility(View.VISIBLE)
    }
}
