package com.ralsavo.ui.widget.flower

import android.view.View
import com.opensource.svgaplayer.y_2

/**
 * When z fires, the combo effect is made INVISIBLE rather than GONE, so its space in the layout is
 * kept.
 */
class HideSvgaCallback(private val view: SendFlowerView) : y_2 {
    override fun z() {
        view.binding.comboAnimEffect.visibility = View.INVISIBLE
    }
}
