package com.ralsavo.ui.web

import android.view.View

/**
 * Hides the toolbar and its separator together; GONE also frees their layout space.
 */
internal class HideToolbarRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.getWebActivity().getBinding().toolbar.setVisibility(View.GONE)
        val separateView = host.getWebActivity().getBinding().separateView
        separateView.setVisibility(View.GONE)
    }
}
