/*
 * Marks SongPlayer prepared with state 2 and announces it. Then, in the play scope, it starts
 * playback, sets the playing state, announces play and starts the timer if the debug flag is set.
 */
package com.ralsavo.songplay

import android.media.MediaPlayer
import com.ralsavo.util.SLog
import kotlinx.coroutines.launch

private const val TAG = "SongPlayer"

internal object PreparedHandler : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        // prepared state
        SongPlayer.state = 2
        val res = SongPlayer.currentRes
        if (res != null) {
            SongPlayer.dispatchPrepareEnd(res)
        }
        SLog.infoFlagged(TAG, "prepare, state = [" + SongPlayer.state + "]")
        // This runs later, so if the player has been cleared by then everything is skipped; the
        // resource is read again for the same reason.
        SongPlayer.playScope.launch {
            (SongPlayer.mediaPlayer ?: return@launch).start()
            SongPlayer.state = SongPlayer.STATE_PLAYING
            val restartPlayRes = SongPlayer.currentRes
            if (restartPlayRes != null) {
                SongPlayer.dispatchPlay(restartPlayRes)
            }
            if (SongPlayer.debugUseHackTimer) {
                SongPlayer.startTimer()
            }
        }
        SLog.infoFlagged(
            TAG,
            "MediaPlayer onPrepared() called " + " with: mp = [" + mp + "]"
        )
    }
}
