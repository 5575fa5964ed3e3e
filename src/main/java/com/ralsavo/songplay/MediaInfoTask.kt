/*
 * Runnable that hands one resource and media-info code to every registered SongPlayer listener, in
 * list order.
 */
package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

internal class MediaInfoTask(private val res: LocalResource, private val mediaInfo: Int) : Runnable {
    override fun run() {
        for (cb in SongPlayer.listeners) {
            cb.onMediaInfoChanged(res, mediaInfo)
        }
    }
}
