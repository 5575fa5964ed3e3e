/*
 * Hides the count SVGA slot when its animation finishes; INVISIBLE keeps its layout space.
 */
package com.ralsavo.ui.widget.flower

import android.view.View
import com.opensource.svgaplayer.SVGACallback

internal class ComboCountHideCallback(private val view: SendFlowerView) : SVGACallback {

    override fun onFinished() {
        view.binding.comboAnimEffectCount.visibility = View.INVISIBLE
    }
}
