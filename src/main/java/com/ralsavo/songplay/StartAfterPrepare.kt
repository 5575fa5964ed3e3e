package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.startAfterPrepare: suspend CoroutineScope.() -> Unit
        get() {
            // After preparation, playback starts through the same path as resume.
            return {
                resumeInner()
            }
        }
