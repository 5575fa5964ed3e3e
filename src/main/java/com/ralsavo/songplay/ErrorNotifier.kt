/*
 * Runnable that passes one error, with its code and optional throwable, to every SongPlayer
 * listener.
 */
package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

internal class ErrorNotifier(private val res: LocalResource, private val what: Int, private val error: Throwable?) :
    Runnable {
    override fun run() {
        for (callback in SongPlayer.listeners) {
            callback.onError(res, what, error)
        }
    }
}
