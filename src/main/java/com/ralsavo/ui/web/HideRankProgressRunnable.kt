package com.ralsavo.ui.web

import android.view.View

internal class HideRankProgressRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        // Remove the posted timeoutRunnable first, so it no longer fires once the progress is
        // hidden.
        host.getWebActivity().getBinding().rankProgress.removeCallbacks(host.getWebActivity().timeoutRunnable)
        val rankProgress = host.getWebActivity().getBinding().rankProgress
        rankProgress.setVisibility(View.GONE)
    }
}
