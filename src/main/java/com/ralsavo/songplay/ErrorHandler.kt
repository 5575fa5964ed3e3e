/*
 * Logs MediaPlayer errors, sets SongPlayer to state 6 and reports the error for the current
 * resource; with no current resource it only logs.
 */
package com.ralsavo.songplay

import android.media.MediaPlayer
import com.ralsavo.util.SLog

private const val TAG = "SongPlayer"

internal object ErrorHandler : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        SLog.infoFlagged(TAG, "MediaPlayer onError() called " + " with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]")
        val res = SongPlayer.currentRes
        if (res != null) {
            // error state
            SongPlayer.state = 6
            SongPlayer.dispatchSongError(res, what)
        } else {
            SLog.errorFlagged(
                TAG,
                "MediaPlayer onError() fail.res is null"
            )
        }
        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener as well.
        return false
    }
}
