package com.ralsavo.produce.detail.widget

import android.view.View

/** A tap on the player (its lyric or cover) shows its controls for a while, or hides them when shown. */
internal class ClickListener(private val layout: SingVideoPlayerLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val controls = layout.binding.controls
        layout.cancelAutoHide()
        if (controls.visibility == View.VISIBLE) {
            controls.visibility = View.GONE
        } else {
            controls.visibility = View.VISIBLE
            layout.scheduleAutoHide()
        }
    }
}

/** The player's controls hide again. */
internal class HideTask(private val layout: SingVideoPlayerLayout) : Runnable {
    override fun run() {
        layout.binding.controls.visibility = View.GONE
    }
}

/** The play and refresh buttons hand their taps to the owner's action. */
internal class ActionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = action(v)
}
