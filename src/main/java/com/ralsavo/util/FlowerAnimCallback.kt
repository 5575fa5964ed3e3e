/*
 * Ends an SVGA animation run: when playback finishes it hides the view, lets the activity's window
 * take touches again, and, if asked, sends a PopStat report.
 */
package com.ralsavo.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.ralsavo.stat.PopStat

/**
 * 鲜花动画回调
 */
class FlowerAnimCallback(
    private val view: SVGAImageView,
    private val activity: FragmentActivity,
    private val reportStat: Boolean
) : SVGACallback {

    override fun onFinished() {
        view.visibility = View.GONE
        FlowerUtils.setTouchDisabled(activity, false)
        if (reportStat) {
            val popStat = PopStat
            // The values are set before report() so the report carries them.
            PopStat.setValues(1, 3, 2, PopStat.dynamicIdKey)
            popStat.typeKey.set(3)
            PopStat.closeTypeKey.set(1)
            popStat.report()
        }
    }
}
