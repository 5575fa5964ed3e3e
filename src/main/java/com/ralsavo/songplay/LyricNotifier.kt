/*
 * Runnable that gives loaded lyrics to every SongPlayer listener, with the current resource as
 * read at run time.
 */
package com.ralsavo.songplay

import com.ralsavo.component.backend.model.produce.LyricInfo

internal class LyricNotifier(private val lyricInfo: LyricInfo) : Runnable {

    override fun run() {
        for (callback in SongPlayer.listeners) {
            callback.onLyricLoaded(lyricInfo, SongPlayer.currentRes)
        }
    }
}
