/*
 * Keeps the window's screen on while a song plays and clears that flag on stop or on any loop
 * change, whichever the flag; with no window it does nothing.
 */
package com.ralsavo.songplay

import android.view.WindowManager
import com.ralsavo.component.resource.api.local.LocalResource

class KeepScreenOnCallback internal constructor() : SongCallback() {
    override fun onPlay(res: LocalResource) {
        SongPlayer.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop(res: LocalResource) {
        SongPlayer.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onLoop(res: LocalResource, loop: Boolean) {
        SongPlayer.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
