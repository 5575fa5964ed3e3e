/*
 * Logs each buffering percentage report from the MediaPlayer under the SongPlayer tag and does
 * nothing else.
 */
package com.ralsavo.songplay

import android.media.MediaPlayer
import com.ralsavo.util.SLog

private const val TAG = "SongPlayer"

internal object BufferingLogger : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        SLog.infoFlagged(TAG, "MediaPlayer onBufferingUpdate() called " + " with: mp = [" + mp + "], percent = [" + percent + "]")
    }
}
