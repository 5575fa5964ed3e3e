package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

/**
 * Seek to target location of song.
 */
internal val SongPlayer.seekTo: suspend CoroutineScope.(progress: Int) -> Unit
        get() {
            return { progress ->
                mediaPlayer?.seekTo(progress)
                // 3: playing
                if (state == 3) {
                    // Restarts only when already playing; a paused song stays paused after
                    // seeking.
                    resumeInner()
                }
            }
        }
