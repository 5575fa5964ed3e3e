/*
 * Runnable that passes the resource and loop flag to onLoop on every SongPlayer listener.
 */
package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

internal class ToggleNotifier(private val res: LocalResource, private val flag: Boolean) : Runnable {
    override fun run() {
        for (callback in SongPlayer.listeners) {
            callback.onLoop(res, flag)
        }
    }
}
