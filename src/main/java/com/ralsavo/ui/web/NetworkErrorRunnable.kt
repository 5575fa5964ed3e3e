package com.ralsavo.ui.web

class NetworkErrorRunnable(private val activity: WebActivity) : Runnable {
    override fun run() {
        if (WebActivity.isFirstLoad(activity)) {
            WebActivity.getBinding(activity).rankProgress.visibility = android.view.View.GONE
            WebActivity.getBinding(activity).layoutNetworkError.root.visibility =
                android.view.View.VISIBLE
        }
    }
}
