package com.ralsavo.songplay

import kotlinx.coroutines.CoroutineScope

/**
 * Stop requests go through stopPlayback rather than calling stopInner directly.
 */
internal val SongPlayer.stopTask: suspend CoroutineScope.() -> Unit
        get() { return { stopPlayback() } }
