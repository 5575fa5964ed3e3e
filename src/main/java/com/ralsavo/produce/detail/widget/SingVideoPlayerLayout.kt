/*
 * Drives a song detail player view from a DetailInfoWithState. updateState turns a numeric status
 * and loading state into play or pause icons, a spinning loading indicator, a refresh button and a
 * hidden group of controls. When the roulette setting is on, it also turns an endlessly rotating
 * disc. bindInfo loads cover art through Fresco, either as a square disc cover plus a processed
 * background or as one full-width cover. setProgress keeps the stored progress, the seek bar and
 * the time labels in step. Both animators are created lazily, paused rather than dropped, and
 * cancelled when the view leaves its window.
 */
package com.ralsavo.produce.detail.widget

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ralsavo.component.config.SettingRepo
import com.facebook.drawee.backends.pipeline.Fresco
import com.ralsavo.produce.R
import com.ralsavo.produce.detail.BitmapUtils
import com.ralsavo.produce.detail.data.DetailInfoUtils
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.produce.detail.listener.DetailActionListener
import com.ralsavo.util.TimeFormatter
import sg.bigo.arch.base.runOnUiThread
import sg.bigo.common.DisplayUtils

/**
 * Uses the base class for binding, start, pause, enableUserScroll and updateProgress, and picks
 * its layout once, at construction.
 */
class SingVideoPlayerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SingVideoPlayer(context, attrs, defStyle) {

    companion object {

        // Fills in the cover url when none is set yet
        private fun ensureCover(info: DetailInfoWithState, type: Int) {
            // Only fills a null or empty cover: with the duet's own cover image (the cover the app would derive from
            // the media url for the given type, 5 with roulette, 6 without, comes from a CoverUrlUtils that exists
            // nowhere).
            if (info.coverUrl.isNullOrEmpty()) {
                info.coverUrl = info.duetInfo.coverImage
            }
        }

        /**
         * A null or empty cover becomes Uri.EMPTY instead of being parsed. The request is resized
         * to a size by size square: on a 1080 px wide screen the roulette path passes 572, since
         * 1080 * 0.53 = 572.4 is truncated.
         */
        private fun buildCoverRequest(info: DetailInfoWithState, size: Int): ImageRequest {
            val cover = info.coverUrl
            return ImageRequestBuilder.newBuilderWithSource(if (cover.isNullOrEmpty()) Uri.EMPTY else Uri.parse(cover))
                .setResizeOptions(ResizeOptions(size, size))
                .build()
        }
    }

    /**
     * Read once per instance, so a later change of the setting does not switch an existing view
     * between layouts.
     */
    private val audioRouletteEnabled = SettingRepo.audioDetailUiRoulette

    private var listener: DetailActionListener? = null

    private val clickListener = ClickListener(this)
    /**
     * Posted by scheduleAutoHide and removed by cancelAutoHide, both on binding.controls.
     */
    private val hideTask = HideTask(this)

    /**
     * Created on the first status 3 while roulette is on, paused by pauseRoulette and cancelled on
     * detach.
     */
    private var rouletteAnimator: ObjectAnimator? = null

    private var loadingAnimator: ObjectAnimator? = null

    /**
     * Holds the last values given to setProgress.
     */
    var progress: Int = 0

    var duration: Int = 0

    /**
     * Last status from a valid info. Invalid info leaves it unchanged.
     */
    var status: Int = 0

    /**
     * Set true by status 2 and reset to false by showLoading.
     */
    var loaded: Boolean = false


    init {
        // binding.controls lists these five views, so a visibility change on it reaches all of
        // them together. They start hidden.
        binding.controls.referencedIds = intArrayOf(
            R.id.currentProgress,
            R.id.ivPlay,
            R.id.backBtn,
            R.id.totalProgress,
            R.id.statusBg)
        binding.controls.visibility = View.GONE

        // Without roulette, the guidelines widen to 8% and 92% of the width, the lyric bottom
        // moves to 86%, the lyric text grows to a fixed 99 dp tall view, and the background
        // darkens.
        if (!audioRouletteEnabled) {
            binding.guideLeft.setGuidelinePercent(0.08f)
            binding.guideRight.setGuidelinePercent(0.92f)
            binding.guideLyricBottom.setGuidelinePercent(0.86f)

            binding.lyricView.setLrcLineSpaceHeight(DisplayUtils.dpToPx(6f).toFloat())
            binding.lyricView.setLrcTextSize(DisplayUtils.dpToPx(17f).toFloat())
            binding.lyricView.setLrcCurrentTextSize(DisplayUtils.dpToPx(23f).toFloat())
            // The params are changed in place and then set back, so the view lays itself out again
            // with the new height.
            val lrcLp = binding.lyricView.layoutParams
            lrcLp.height = DisplayUtils.dpToPx(99f)
            binding.lyricView.setLayoutParams(lrcLp)

            binding.background.setBackgroundResource(R.color.produce_color_black66)
        }

        // The lyrics and the click area share one listener instance.
        binding.lyricView.setOnClickListener(clickListener)
        binding.clickArea.setOnClickListener(clickListener)
    }

    fun updateState(info: DetailInfoWithState) {
        // Invalid info keeps the previous status value and only stops the spinner and hides
        // binding.controls.
        if (!DetailInfoUtils.isValid(info)) {
            stopLoadingAnimation()
            binding.controls.visibility = View.GONE
            return
        }
        status = info.status
        // Status values: 1 loading, 0 idle, 4 paused, 3 playing, 2 loaded, 5 roulette stopped
        // without pausing the player, 6 refresh shown. Any other value changes nothing here.
        when (info.status) {
            1 -> {
                showLoading()
            }

            0 -> {
                stopLoadingAnimation()

                binding.ivRefresh.visibility = View.GONE

                binding.ivAction.setImageResource(R.drawable.produce_detail_video_play)
            }

            4 -> {
                // Pauses both the player and the disc, and shows the play icon so the next tap can
                // resume.
                pause()

                pauseRoulette()

                stopLoadingAnimation()

                binding.ivRefresh.visibility = View.GONE

                binding.ivAction.setImageResource(R.drawable.produce_detail_video_play)
            }

            3 -> {
                // Turns off user scrolling before playback starts. Nothing in this view turns it
                // back on.
                enableUserScroll(false)

                start()

                // A paused disc resumes at its current angle, and a running one is left alone.
                // Only otherwise is a new 5 second per turn rotation made. Before KitKat,
                // pauseRoulette cancels the disc, so it restarts from 0°.
                if (audioRouletteEnabled) run roulette@{
                    rouletteAnimator?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && it.isPaused) {
                            it.resume()
                            return@roulette
                        } else if (it.isStarted) {
                            return@roulette
                        }
                    }
                    //动画还没创建执行，创建并执行
                    rouletteAnimator = ObjectAnimator.ofFloat(binding.ivRoulette, View.ROTATION, 0f, 360f).apply {
                        setDuration(5 * 1000L)
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                        start()
                    }
                }

                binding.ivRefresh.visibility = View.GONE

                stopLoadingAnimation()

                binding.ivAction.setImageResource(R.drawable.produce_detail_video_pause)
            }

            2 -> {
                // Marks the media as loaded and clears the spinner, refresh button and controls,
                // but leaves the action icon as it was.
                loaded = true

                binding.ivRefresh.visibility = View.GONE

                stopLoadingAnimation()

                binding.controls.visibility = View.GONE
            }

            5 -> {
                pauseRoulette()

                binding.ivAction.setImageResource(R.drawable.produce_detail_video_play)
            }

            6 -> {
                setRefreshVisible(true)
            }

            else -> {
            }
        }

        // Runs after the status branch, so it can override binding.ivLoading and binding.ivAction visibility set
        // there. Values other than 1 and 2 leave both as they are.
        when (info.loadingState) {
            // Loading state 1 swaps the action button for the spinner image, and 2 swaps back.
            // This only sets visibility and does not start or stop the spinner animation.
            1 -> {
                binding.ivLoading.visibility = View.VISIBLE
                binding.ivAction.visibility = View.GONE
            }

            2 -> {
                binding.ivLoading.visibility = View.GONE
                binding.ivAction.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    /**
     * Starts a new load: clears loaded, hides refresh and controls, and starts or resumes the
     * spinner.
     */
    fun showLoading() {
        loaded = false

        binding.ivRefresh.visibility = View.GONE

        startLoadingAnimation()

        binding.controls.visibility = View.GONE
    }

    /**
     * Refresh and the spinner never show together, because showing either one hides the other.
     */
    fun setRefreshVisible(visible: Boolean) {
        binding.ivRefresh.visibility = if (visible) View.VISIBLE else View.GONE

        stopLoadingAnimation()

        binding.controls.visibility = View.GONE
    }

    fun cancelAutoHide() {
        binding.controls.removeCallbacks(hideTask)
    }

    fun scheduleAutoHide() {
        // Posted on binding.controls, so cancelAutoHide must remove it from the same view. Each call
        // posts again without removing an earlier post.
        binding.controls.postDelayed(hideTask, 3000L)
    }

    /**
     * url comes from duetInfo.coverImage, not coverUrl, so the blurred background source can
     * differ from the disc cover.
     */
    fun bindInfo(info: DetailInfoWithState) {
        val url = info.duetInfo.coverImage.orEmpty()

        // Roulette layout: a square disc cover plus a background built from the same image.
        if (audioRouletteEnabled) {
            (info.duetInfo.duetType)?.let {
                // The constraint change applies only when rouletteType is 1. A null type skips it. What it changes
                // (one obfuscated ConstraintSet call) is not known, so the set is applied as cloned.
                if (it == 1) {
                    ConstraintSet().apply {
                        clone(binding.container)
                        applyTo(binding.container)
                    }
                }
            }

            binding.ivRoulette.visibility = View.VISIBLE
            binding.ivRouletteCover.visibility = View.VISIBLE
            ensureCover(info, 5)
            // The disc cover is requested at 53% of the screen width.
            binding.ivRouletteCover.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(buildCoverRequest(info, (com.ralsavo.util.DisplayUtils.getScreenWidth(context) * 0.53).toInt())).build())
            // The bitmap callback may not run on the main thread, so the view is updated through
            // runOnUiThread. The source bitmap is recycled right after processing.
            com.ralsavo.component.fresco.Fresco.loadBitmap(Uri.parse(url), context) { bitmap ->
                runOnUiThread {
                    // A failed fetch gives null and leaves binding.ivCover unchanged.
                    if (bitmap != null) {
                        binding.ivCover.setImageBitmap(BitmapUtils.process(bitmap))
                        bitmap.recycle()
                    }
                }
            }
        } else {
            ensureCover(info, 6)
            // Without roulette, ivCover gets the cover at the full screen width instead.
            binding.ivCover.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(buildCoverRequest(info, com.ralsavo.util.DisplayUtils.getScreenWidth(context))).build())
        }
    }

    /**
     * The same lambda serves both the action and the refresh button, through two separate
     * wrappers. The method returns this so calls can be chained.
     */
    fun setOnActionClickListener(listener: (View) -> Unit): SingVideoPlayerLayout {
        binding.ivAction.setOnClickListener(
            ActionClickListener(listener)
        )

        binding.ivRefresh.setOnClickListener(
            ActionClickListener(listener)
        )

        return this
    }

    /**
     * Stores the values first, so progress and duration always reflect the last call, even when
     * the bar is skipped.
     */
    fun setProgress(progress: Int, duration: Int, fromUser: Boolean = false, updateBottom: Boolean) {
        this.duration = duration
        this.progress = progress

        // The bar binding.seekBar changes only when updateBottom is false. The time texts below always
        // change.
        if (!updateBottom) {
            // max is set before progress because ProgressBar clamps progress to the current max.
            // For example, with an old max of 100 and a new duration of 200, progress 150 would
            // otherwise be cut to 100.
            binding.seekBar.max = this.duration
            binding.seekBar.progress = progress
        }

        updateProgress(progress, duration, fromUser)

        binding.totalProgress.text = TimeFormatter.formatDuration(duration.toLong())
        binding.currentProgress.text = TimeFormatter.formatDuration(progress.toLong())
    }

    /**
     * Returns this so it can be chained after setOnActionClickListener.
     */
    fun setListener(listener: DetailActionListener): SingVideoPlayerLayout {
        this.listener = listener

        return this
    }

    /**
     * Does nothing when roulette is off or the disc never started.
     */
    private fun pauseRoulette() {
        if (!audioRouletteEnabled) {
            return
        }
        rouletteAnimator?.let {
            if (it.isStarted) {
                // pause keeps the angle for a later resume. The cancel fallback drops it, so the
                // disc restarts from 0° before KitKat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.pause()
                } else {
                    it.cancel()
                }
            }
        }
    }

    /**
     * A paused spinner is shown again and restarted with start(), from 0° rather than from where
     * it stopped.
     */
    private fun startLoadingAnimation() {
        // Reuse an existing animator so two animators never rotate binding.ivLoading at once.
        loadingAnimator?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && it.isPaused) {
                binding.ivLoading.visibility = View.VISIBLE
                it.start()
                return
            } else if (it.isStarted) {
                return
            }
        }

        binding.ivLoading.visibility = View.VISIBLE
        // One full turn every 600 ms, repeating until paused or cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(binding.ivLoading, View.ROTATION, 0f, 360f).apply {
            setDuration(600L)
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    /**
     * From KitKat on, pause leaves the animator paused, so the next startLoadingAnimation takes
     * its restart branch instead of building a new one.
     */
    private fun stopLoadingAnimation() {
        loadingAnimator?.let {
            // Only a started animator hides binding.ivLoading. If none ever ran, its visibility is left
            // alone.
            if (it.isStarted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.pause()
                } else {
                    it.cancel()
                }
                binding.ivLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Listeners are cleared and both animators cancelled, but the fields keep them. A cancelled
     * animator is no longer started, so after reattaching, status 3 or showLoading builds a fresh
     * one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rouletteAnimator?.removeAllListeners()
        rouletteAnimator?.removeAllUpdateListeners()
        rouletteAnimator?.cancel()
        loadingAnimator?.removeAllListeners()
        loadingAnimator?.removeAllUpdateListeners()
        loadingAnimator?.cancel()
    }

}
