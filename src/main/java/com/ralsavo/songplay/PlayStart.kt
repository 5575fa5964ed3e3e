package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource
import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.playStart: suspend CoroutineScope.(res: LocalResource) -> Unit
        get() {
            // The callback sees currentPlayId before resumeInner runs, so it refers to this play.
            return { res ->
                playerCallback?.onSongEnd(currentPlayId, res, mediaInfo)
                resumeInner()
            }
        }
