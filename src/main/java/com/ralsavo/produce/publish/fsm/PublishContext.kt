/*
 * Plays the take file on the main thread, reporting position and duration every 200 ms while it
 * plays. The player is built and prepared on the first toggle, kept across pauses, and released by
 * stopPlayback, so the next toggle builds a new one. Only PLAYING and PAUSED are changed here;
 * other states such as PUBLISHING are left as they were set.
 */
package com.ralsavo.produce.publish.fsm

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.io.File

/** Plays back the take on the publish screen, telling [onProgress] where it is (position, duration in ms). */
class PublishContext(private val take: File, private val onProgress: (Int, Int) -> Unit) {
    var publishState = PublishState.IDLE
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressTask = object : Runnable {
        override fun run() {
            player?.let { onProgress(it.currentPosition, it.duration) }
            handler.postDelayed(this, 200)
        }
    }

    /** Plays or pauses the take. */
    fun togglePlayback() {
        if (publishState == PublishState.PLAYING) return pause()
        val mp = player ?: MediaPlayer().also {
            it.setDataSource(take.absolutePath)
            // When the file ends, the state turns PAUSED and the ticks stop, but the player is
            // kept.
            it.setOnCompletionListener { pause() }
            it.prepare()
            player = it
        }
        mp.start()
        publishState = PublishState.PLAYING
        handler.post(progressTask)
    }

    private fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
        handler.removeCallbacks(progressTask)
        if (publishState == PublishState.PLAYING) publishState = PublishState.PAUSED
    }

    fun onAudioFocusLost() = pause()

    /** The screen is left (to record again): playback ends. */
    fun onLeavePublish() = stopPlayback()

    fun stopPlayback() {
        handler.removeCallbacks(progressTask)
        player?.release()
        player = null
        // IDLE is restored only from playing or paused, so a publishing state survives leaving the
        // screen.
        if (publishState == PublishState.PLAYING || publishState == PublishState.PAUSED) publishState = PublishState.IDLE
    }
}
