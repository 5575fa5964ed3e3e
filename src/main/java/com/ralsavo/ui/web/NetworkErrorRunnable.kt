/*
 * Swaps the ranking progress for the network error layout, but only while the first load is
 * unfinished.
 */
package com.ralsavo.ui.web

class NetworkErrorRunnable(private val activity: WebActivity) : Runnable {
    override fun run() {
        if (activity.firstLoad) {
            activity.binding.rankProgress.visibility = android.view.View.GONE
            activity.binding.layoutNetworkError.root.visibility =
                android.view.View.VISIBLE
        }
    }
}
