package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.pauseTask: suspend CoroutineScope.() -> Unit
        get() {
            // Pausing always goes through the shared pauseInner logic.
            return {
                pauseInner()
            }
        }
