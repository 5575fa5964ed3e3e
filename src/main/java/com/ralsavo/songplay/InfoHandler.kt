/*
 * Turns MediaPlayer info events into SongPlayer media-info changes, where buffering start becomes
 * 1 and buffering end becomes 2 for the current resource. Other info codes are only logged, and a
 * missing current resource is logged as an error.
 */
package com.ralsavo.songplay

import android.media.MediaPlayer
import com.ralsavo.util.SLog

private const val TAG = "SongPlayer"

internal object InfoHandler : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        SLog.infoFlagged(
            TAG,
            ("MediaPlayer onInfo() called "
                    + " with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]")
        )
        // Only these two codes reach listeners, and any other what value ends after the log above.
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                val res = SongPlayer.currentRes
                if (res != null) {
                    // 1: buffering started
                    SongPlayer.dispatchMediaInfoChange(res, 1)
                } else {
                    SLog.errorFlagged(
                        TAG,
                        "MediaPlayer buffering start fail.res is null"
                    )
                }
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                val res = SongPlayer.currentRes
                if (res != null) {
                    // 2: buffering ended
                    SongPlayer.dispatchMediaInfoChange(res, 2)
                } else {
                    SLog.errorFlagged(
                        TAG,
                        "MediaPlayer buffering end fail.res is null"
                    )
                }
            }
        }
        // Returns false to report the info event as not handled.
        return false
    }
}
