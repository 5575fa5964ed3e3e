/*
 * Runnable that calls onStop with the given resource on every SongPlayer listener.
 */
package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

internal class StopNotifier(private val res: LocalResource) : Runnable {
    override fun run() {
        for (callback in SongPlayer.listeners) {
            callback.onStop(res)
        }
    }
}
