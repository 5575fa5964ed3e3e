package com.ralsavo.songplay

import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.LyricResource
import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.downloadLyrics: suspend CoroutineScope.(songId: Long, lyricUrl: String?) -> Unit
        get() {
            return { songId, lyricUrl ->
                lyricUrl?.let {
                    // Cached lyrics are dispatched at once; otherwise the URL is recorded and the
                    // lyric loaded, its loader keyed by the URL. A null URL does nothing.
                    if (lyricCache.containsKey(it)) {
                        lyricCache[it]?.let { info -> dispatchLyricInfo(info) }
                    } else {
                        val res = LyricResource(songId)
                        ResourceRepository.download(res, it)
                        ResourceRepository.load(res, LyricLoader(it))
                    }
                }
            }
        }
