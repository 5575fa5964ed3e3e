/*
 * Plays a bundled SVGA asset in a given image view while the activity's window ignores touches.
 * playFlowerAnimation shows the view, attaches FlowerAnimCallback, opens the asset and hands it to
 * one lazily built parser along with FlowerParseCallback. The parse callback starts playback, or
 * on error fires the finish callback, which hides the view and restores touch.
 */
package com.ralsavo.util

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.io.File
import java.io.IOException

/**
 * 鲜花SVGA动画工具
 */
object FlowerUtils {

    // ========== SVGA 解析相关 ==========

    private val svgaParser: SVGAParser by lazy {
        buildSvgaParser()
    }

    private var sCacheFile: File? = null

    @JvmStatic
    fun setCacheFile(file: File?) {
        sCacheFile = file
    }

    @JvmStatic
    fun getParser(activity: Context): SVGAParser {
        // The shared parser gets init with the caller's context on every call, before it is
        // returned.
        svgaParser.init(activity)
        return svgaParser
    }

    @JvmStatic
    fun playFlowerAnimation(view: SVGAImageView?, activity: FragmentActivity) {
        // This overload reports the stat when playback finishes.
        playFlowerAnimation(view, activity, true)
    }

    @JvmStatic
    fun playFlowerAnimation(view: SVGAImageView?, activity: FragmentActivity, reportStat: Boolean) {
        // With a view to play in, window touches stay blocked until FlowerAnimCallback clears the
        // flag.
        setTouchDisabled(activity, view != null)
        if (view != null) {
            view.visibility = View.VISIBLE
            view.setCallback(FlowerAnimCallback(view, activity, reportStat))
            try {
                val resources = view.resources
                val inputStream = resources.assets.open("add_svga_flower.svga")
                getParser(activity).decodeFromInputStream(inputStream, "add_svga_flower", FlowerParseCallback(view, activity, reportStat), true)
            } catch (e: IOException) {
                // If opening or decoding throws, touch is given back here; otherwise the window
                // would stay untouchable.
                setTouchDisabled(activity, false)
            }
        }
    }

    /**
     * 禁止或恢复窗口的触摸事件
     */
    @JvmStatic
    fun setTouchDisabled(activity: FragmentActivity?, disabled: Boolean) {
        // A null activity or window turns either branch into a no-op.
        if (disabled) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun buildSvgaParser(): SVGAParser {
        return SVGAParser()
    }
}
