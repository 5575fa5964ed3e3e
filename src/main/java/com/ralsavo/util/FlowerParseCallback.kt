package com.ralsavo.util

import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.k

/**
 * 鲜花解析回调
 */
class FlowerParseCallback(
    private val view: SVGAImageView,
    private val activity: FragmentActivity,
    private val reportStat: Boolean
) : SVGAParser.x {

    /**
     * Gives the parsed item to the view, then calls y() on the same view.
     */
    override fun z(videoItem: k) {
        view.setVideoItem(videoItem)
        view.y()
    }

    override fun z() {
        // 加载失败时不做处理
    }
}
