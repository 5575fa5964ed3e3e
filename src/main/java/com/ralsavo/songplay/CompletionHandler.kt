/*
 * Forwards MediaPlayer playback completion to SongPlayer.onPlayEnd, whichever player fired it.
 */
package com.ralsavo.songplay

import android.media.MediaPlayer

internal object CompletionHandler : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) = SongPlayer.onPlayEnd()
}
