package com.ralsavo.songplay

/**
 * Only pauses playback; it never stops or releases the player.
 */
internal val SongPlayer.audioFocusHelperCallback: () -> Unit
        get() {
            return { pausePlayback() }
        }
