/*
 * Hides the rank progress view, first removing the activity's timeout runnable from that view so
 * it cannot fire afterwards.
 */
package com.ralsavo.ui.web

import android.view.View

internal class HideRankProgressRunnable(private val host: WebActivityBridge) : Runnable {
    override fun run() {
        host.webActivity.binding.rankProgress.removeCallbacks(host.webActivity.timeoutRunnable)
        val rankProgress = host.webActivity.binding.rankProgress
        rankProgress.setVisibility(View.GONE)
    }
}
