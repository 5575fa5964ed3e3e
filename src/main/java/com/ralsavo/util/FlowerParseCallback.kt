package com.ralsavo.util

import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * 鲜花解析回调
 */
class FlowerParseCallback(
    private val view: SVGAImageView,
    private val activity: FragmentActivity,
    private val reportStat: Boolean
) : SVGAParser.ParseCompletion {

    /**
     * Gives the parsed item to the view, then starts its animation.
     */
    override fun onComplete(videoItem: SVGAVideoEntity) {
        view.setVideoItem(videoItem)
        view.startAnimation()
    }

    override fun onError() {
        // 加载失败时通知结束回调
        view.callback?.onFinished()
    }
}
