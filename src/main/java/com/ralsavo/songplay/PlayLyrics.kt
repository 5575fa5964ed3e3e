package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.playLyrics: suspend CoroutineScope.(songId: Long?, lyricUrl: String?) -> Unit
        get() {
            return { songId, lyricUrl ->
                songId?.let {
                    downloadLyrics(it, lyricUrl)
                }
            }
        }
