/*
 * Plays a decoded SVGA animation requested by SendFlowerView.show() in one of two slots: the petal
 * slot on the first combo, the count slot otherwise.
 */
package com.ralsavo.ui.widget.flower

import android.util.Log
import android.view.View
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

internal class ComboAnimCallback(
    private val view: SendFlowerView,
    private val petal: Boolean
) : SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {
        videoItem.antiAlias = true
        if (petal) {
            view.binding.comboAnimEffect.setVideoItem(videoItem)
            view.binding.comboAnimEffect.visibility = View.VISIBLE
            view.binding.comboAnimEffect.startAnimation()
        } else {
            view.binding.comboAnimEffectCount.setVideoItem(videoItem)
            view.binding.comboAnimEffectCount.visibility = View.VISIBLE
            view.binding.comboAnimEffectCount.startAnimation()
        }
    }

    /**
     * A parse failure is only logged; the target slot keeps its previous visibility and content.
     */
    override fun onError() {
        Log.e("SendFlowerView", "startComboAnim[onError]")
    }
}
