/*
 * An abstract layout that inflates the audio-video layout and implements PlaybackCallback by
 * forwarding playback events to its lyric view. setLyricInfo stores the lyric info that
 * getVerseStart and getCountDownAndSingTime read. Before it is called, those methods fall back to
 * zero values. Several callbacks are left empty.
 */
package com.ralsavo.produce.detail.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.ProduceLayoutAudioVideoBinding
import com.ralsavo.produce.record.PlaybackCallback
import com.ralsavo.songplay.SongPlayer

abstract class SingVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), PlaybackCallback {

    var binding: ProduceLayoutAudioVideoBinding
    var mLyricInfo: LyricInfo? = null


    init {
        // Inflating with this as the root attaches the layout to this view, and bind wraps the
        // returned root.
        binding = ProduceLayoutAudioVideoBinding.bind(
            inflate(
                getContext(),
                R.layout.produce_layout_audio_video, this
            )
        )
    }

    fun setLyricInfo(info: LyricInfo) {
        mLyricInfo = info
        binding.lyricView.setLyricInfo(info)
        // The lyric view resumes here only when the player's state equals 3.
        if (SongPlayer.getPlayState() == 3) {
            start()
        }
    }

    override fun preStart() {}

    override fun updateProgress(processTime: Int, totalDuration: Int, updateForce: Boolean) {
        binding.lyricView.updatePlaybackTime(processTime.toLong(), totalDuration.toLong())
    }

    override fun markCountDown(i: Int, currentLine: Int, processTime: Int) {
        binding.lyricView.setResumeTimes(i, currentLine, processTime)
    }

    override fun getCountDownAndSingTime(i: Int): Triple<Int, Int, Int> {
        val resumeTime = binding.lyricView.getResumeTimePair()
        val lyricTime = mLyricInfo?.findSegment(i) ?: Triple(0,0,0)
        // Returns whichever triple has the larger third value, preferring the lyric segment on
        // ties. With a lyric third of 1000 and a resume third of 1500, the resume pair wins. With
        // no lyric info, any positive resume third wins.
        return if (lyricTime.third < resumeTime.third) {
            resumeTime
        } else lyricTime
    }

    override fun restartCountDown() {}

    override fun hideCountDownBeforeStart() {}

    override fun start() {
        binding.lyricView.resume()
    }

    override fun pause() {
        binding.lyricView.pause()
    }

    override fun resetToTab() {}

    override fun enableUserScroll(enableUserScroll: Boolean) {
        binding.lyricView.setEnableUserScroll(enableUserScroll)
    }

    override fun getVerseStart(): Int {
        return mLyricInfo?.firstStart ?: 0
    }

    override fun restart() {
        binding.lyricView.reset_()
    }
}
