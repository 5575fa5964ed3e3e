package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.resumeTask: suspend CoroutineScope.() -> Unit
        get() {
            // Delegates to resumeInner, so resume and prepare-start share one path.
            return {
                resumeInner()
            }
        }
