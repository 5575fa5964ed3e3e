package com.ralsavo.ui.widget.flower

import android.view.View
import com.opensource.svgaplayer.y_2

internal class ComboCountHideCallback(private val view: SendFlowerView) : y_2 {

    /**
     * INVISIBLE rather than GONE keeps the view's layout space and the margin set in
     * buildCountText.
     */
    override fun z() {
        view.binding.comboAnimEffectCount.visibility = View.INVISIBLE
    }
}
