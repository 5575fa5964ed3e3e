package com.ralsavo.songplay

import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.LyricResource
import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.downloadLyrics: suspend CoroutineScope.(songId: Long, lyricUrl: String?) -> Unit
        get() {
            return { songId, lyricUrl ->
                lyricUrl?.let {
                    // Cached lyrics are dispatched at once; otherwise a download starts and a
                    // listener keyed by the URL is registered. A null URL does nothing.
                    if (lyricCache.containsKey(it)) {
                        lyricCache[it]?.let { info -> dispatchLyricInfo(info) }
                    } else {
                        val res = LyricResource(songId)
                        ResourceRepository.download(res, it)
                        ResourceRepository.addListener(res, ViewPageTrackLifecycleListener(it))
                    }
                }
            }
        }
