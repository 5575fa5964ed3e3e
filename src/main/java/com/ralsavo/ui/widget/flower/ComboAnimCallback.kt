package com.ralsavo.ui.widget.flower

import android.util.Log
import android.view.View
import com.opensource.svgaplayer.b
import com.opensource.svgaplayer.k

/**
 * Receives the loaded SVGA item; petal selects which of the two effect views shows it.
 */
internal class ComboAnimCallback(
    private val view: SendFlowerView,
    private val petal: Boolean
) : b.x {

    override fun z(videoItem: k) {
        videoItem.z(true)
        if (petal) {
            view.binding.comboAnimEffect.setVideoItem(videoItem)
            view.binding.comboAnimEffect.visibility = View.VISIBLE
            view.binding.comboAnimEffect.y()
        } else {
            view.binding.comboAnimEffectCount.setVideoItem(videoItem)
            view.binding.comboAnimEffectCount.visibility = View.VISIBLE
            view.binding.comboAnimEffectCount.y()
        }
    }

    /**
     * A load failure is only logged; no effect view is shown, and the combo carries on.
     */
    override fun z() {
        Log.e("SendFlowerView", "startComboAnim[onError]")
    }
}
