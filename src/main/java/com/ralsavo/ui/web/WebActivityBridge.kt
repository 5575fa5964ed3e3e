/*
 * Each callback wraps its arguments in a small Runnable that holds this bridge. That Runnable then
 * reaches back through webActivity to change views or finish the screen. The calls arrive from
 * DsBridgeApi's JavaScript interface methods, which WebView runs off the main thread, so view work
 * has to be posted.
 */
package com.ralsavo.ui.web

/**
 * Bridge between WebActivity and DsBridgeApi.
 * Implements WebBridgeListener to handle JavaScript interface callbacks.
 *
 * Most UI operations are dispatched to the main thread using ThreadUtils.runOnMainThread.
 */
class WebActivityBridge(val webActivity: WebActivity) : WebBridgeListener {

    override fun changeRankingToolbar() {
        sg.bigo.common.ThreadUtils.runOnMainThread(ToolbarUpdateRunnable(this))
    }

    override fun rankingLoadSuc() {
        // This is cleared before posting, on the caller's thread, so NetworkErrorRunnable no
        // longer shows the network error layout once the ranking page reports success.
        webActivity.firstLoad = false
        sg.bigo.common.ThreadUtils.runOnMainThread(HideRankProgressRunnable(this))
    }

    override fun shareToImo(data: Any?) {
        sg.bigo.common.ThreadUtils.runOnMainThread(ShowToastRunnable(this, data))
    }

    override fun goBack() {
        sg.bigo.common.ThreadUtils.runOnMainThread(BackPressedRunnable(this))
    }

    override fun hideTitleBar() {
        sg.bigo.common.ThreadUtils.runOnMainThread(HideToolbarRunnable(this))
    }

    override fun showTitleBar() {
        sg.bigo.common.ThreadUtils.runOnMainThread(ShowToolbarRunnable(this))
    }

    override fun updateTitle(title: String?) {
        sg.bigo.common.ThreadUtils.runOnMainThread(TitleRunnable(this, title))
    }

    /**
     * DsBridgeApi.showFlower has already Base64-decoded the title and flower text, and it only
     * calls this for flowers sent to the current user.
     */
    override fun showFlower(fromUid: Long, flowerStr: String, title: String, recvId: String) {
        sg.bigo.common.ThreadUtils.runOnMainThread(
            ShowFlowerRunnable(this, fromUid, flowerStr, title, recvId),
        )
    }

    override fun closeWindow() {
        sg.bigo.common.ThreadUtils.runOnMainThread(FinishActivityRunnable(this))
    }
}
