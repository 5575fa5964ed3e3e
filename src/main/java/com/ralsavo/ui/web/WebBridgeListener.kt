package com.ralsavo.ui.web

/**
 * What a web page asks of the screen hosting it through [DsBridgeApi].
 */
interface WebBridgeListener {
    fun changeRankingToolbar()

    fun rankingLoadSuc()

    fun shareToImo(data: Any?)

    fun goBack()

    fun hideTitleBar()

    fun showTitleBar()

    fun updateTitle(title: String?)

    fun showFlower(fromUid: Long, flowerStr: String, title: String, recvId: String)

    fun closeWindow()
}
