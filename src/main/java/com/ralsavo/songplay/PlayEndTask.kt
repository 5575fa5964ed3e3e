package com.ralsavo.songplay

import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope

/**
 * Stops the song when playback ends while it is playing.
 */
internal val SongPlayer.playEndTask: suspend CoroutineScope.() -> Unit
        get() {
            return {
                // Only state 3 is stopped; an end in any other state is just logged.
                SLog.info("SongPlayer", "onPlayEnd, state = [$state]")
                // 3: playing
                if (state == 3) {
                    stopInner(false)
                }
            }
        }
