package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

internal class PauseNotifier(private val res: LocalResource) : Runnable {
    override fun run() {
        // res is fixed at creation, and every listener gets the same one; 4 is the paused state.
        for (callback in SongPlayer.listeners) {
            callback.onStateChange(res, 4)
        }
    }
}
