package com.ralsavo.ui.widget.flower

import android.view.View
import com.opensource.svgaplayer.SVGACallback

/**
 * When the effect finishes, the combo effect is made INVISIBLE rather than GONE, so its space in the layout is
 * kept.
 */
class HideSvgaCallback(private val view: SendFlowerView) : SVGACallback {
    override fun onFinished() {
        view.binding.comboAnimEffect.visibility = View.INVISIBLE
    }
}
