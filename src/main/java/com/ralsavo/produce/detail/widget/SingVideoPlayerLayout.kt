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
import com.ralsavo.component.fresco.FrescoLoader
import com.ralsavo.produce.R
import com.ralsavo.produce.detail.BitmapUtils
import com.ralsavo.produce.detail.data.DetailInfoUtils
import com.ralsavo.produce.detail.data.DetailInfoWithState
import com.ralsavo.produce.detail.listener.DetailActionListener
import com.ralsavo.util.CoverUrlUtils
import com.ralsavo.util.ScreenUtils
import com.ralsavo.util.TimeFormatter
import sg.bigo.arch.base.runOnUiThread
import sg.bigo.common.DisplayUtils

class SingVideoPlayerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SingVideoPlayer(context, attrs, defStyle) {

    companion object {

        // Fills in the cover url from the media url when none is set yet
        private fun ensureCover(info: DetailInfoWithState, type: Int) {
            // Only fills a null or empty cover, taking the first url for the given type (5 with
            // roulette, 6 without).
            if (info.coverUrl().isNullOrEmpty()) {
                info.setCoverUrl(CoverUrlUtils.getCoverUrls(info.info().url(), type)[0])
            }
        }

        private fun buildCoverRequest(info: DetailInfoWithState, size: Int): ImageRequest {
            val cover = info.coverUrl()
            // A null or empty cover gives a Uri.EMPTY request instead of parsing it.
            return ImageRequestBuilder.newBuilderWithSource(if (cover.isNullOrEmpty()) Uri.EMPTY else Uri.parse(cover))
                .setResizeOptions(ResizeOptions(size, size))
                .build()
        }
    }

    /**
     * Read once per instance. Later setting changes do not affect an existing layout.
     */
    private val audioRouletteEnabled = SettingRepo.audioDetailUiRoulette

    private var listener: DetailActionListener? = null

    private val clickListener = ClickListener(this)
    private val hideTask = HideTask(this)

    private var rouletteAnimator: ObjectAnimator? = null

    private var loadingAnimator: ObjectAnimator? = null

    var progress: Int = 0

    var duration: Int = 0

    var status: Int = 0

    var loaded: Boolean = false


    init {
        binding.i.referencedIds = intArrayOf(
            R.id.currentProgress,
            R.id.ivPlay,
            R.id.backBtn,
            R.id.totalProgress,
            R.id.statusBg)
        binding.i.visibility = View.GONE

        // These layout and lyric sizes apply only without the roulette. The roulette layout keeps
        // its defaults.
        if (!audioRouletteEnabled) {
            binding.b.setGuidelinePercent(0.08f)
            binding.c.setGuidelinePercent(0.92f)
            binding.d.setGuidelinePercent(0.86f)

            binding.g.setLrcLineSpaceHeight(DisplayUtils.dpToPx(6f))
            binding.g.setLrcTextSize(DisplayUtils.dpToPx(17f))
            binding.g.setLrcCurrentTextSize(DisplayUtils.dpToPx(23f))
            val lrcLp = binding.g.layoutParams
            lrcLp.height = DisplayUtils.dpToPx(99f)
            binding.g.setLayoutParams(lrcLp)

            binding.u.setBackgroundResource(R.color.produce_color_black66)
        }

        binding.g.setOnClickListener(clickListener)
        binding.y.setOnClickListener(clickListener)
    }

    fun updateState(info: DetailInfoWithState) {
        // Invalid info keeps the previous status value and only stops the spinner and hides
        // binding.i.
        if (!DetailInfoUtils.isValid(info)) {
            stopLoadingAnimation()
            binding.i.visibility = View.GONE
            return
        }
        // Stored even for unknown values, which otherwise change nothing.
        status = info.status()
        when (info.status()) {
            1 -> {
                showLoading()
            }

            0 -> {
                stopLoadingAnimation()

                binding.f.visibility = View.GONE

                binding.e.setImageResource(R.drawable.produce_detail_video_play)
            }

            4 -> {
                pause()

                pauseRoulette()

                stopLoadingAnimation()

                binding.f.visibility = View.GONE

                binding.e.setImageResource(R.drawable.produce_detail_video_play)
            }

            3 -> {
                enableUserScroll(false)

                start()

                if (audioRouletteEnabled) run roulette@{
                    rouletteAnimator?.let {
                        // isPaused exists only from KITKAT. Below it pauseRoulette cancels
                        // instead, so the animator is neither paused nor started and a new one is
                        // built below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && it.isPaused) {
                            it.start()
                            return@roulette
                        } else if (it.isStarted) {
                            return@roulette
                        }
                    }
                    //动画还没创建执行，创建并执行
                    rouletteAnimator = ObjectAnimator.ofFloat(binding.j, View.ROTATION, 0f, 360f).apply {
                        // One full turn every 5 s, repeating until paused or cancelled.
                        setDuration(5 * 1000L)
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                        start()
                    }
                }

                binding.f.visibility = View.GONE

                stopLoadingAnimation()

                binding.e.setImageResource(R.drawable.produce_detail_video_pause)
            }

            2 -> {
                loaded = true

                binding.f.visibility = View.GONE

                stopLoadingAnimation()

                binding.i.visibility = View.GONE
            }

            5 -> {
                pauseRoulette()

                binding.e.setImageResource(R.drawable.produce_detail_video_play)
            }

            6 -> {
                setRefreshVisible(true)
            }

            else -> {
            }
        }

        // Runs after the status branch, so it can override binding.h and binding.e visibility set
        // there. Values other than 1 and 2 leave both as they are.
        when (info.loadingState()) {
            1 -> {
                binding.h.visibility = View.VISIBLE
                binding.e.visibility = View.GONE
            }

            2 -> {
                binding.h.visibility = View.GONE
                binding.e.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    fun showLoading() {
        loaded = false

        binding.f.visibility = View.GONE

        startLoadingAnimation()

        binding.i.visibility = View.GONE
    }

    fun setRefreshVisible(visible: Boolean) {
        binding.f.visibility = if (visible) View.VISIBLE else View.GONE

        stopLoadingAnimation()

        binding.i.visibility = View.GONE
    }

    fun cancelAutoHide() {
        binding.i.removeCallbacks(hideTask)
    }

    fun scheduleAutoHide() {
        // Posted on binding.i, so cancelAutoHide must remove it from the same view. Each call
        // posts again without removing an earlier post.
        binding.i.postDelayed(hideTask, 3000L)
    }

    fun bindInfo(info: DetailInfoWithState) {
        val url = info.info().url()

        if (audioRouletteEnabled) {
            (info.info().rouletteType())?.let {
                // The constraint change applies only when rouletteType is 1. A null type skips it.
                if (it == 1) {
                    ConstraintSet().apply {
                        clone(binding.x)
                        z()
                        applyTo(binding.x)
                    }
                }
            }

            binding.j.visibility = View.VISIBLE
            binding.w.visibility = View.VISIBLE
            ensureCover(info, 5)
            // Square decode at 53% of screen width, e.g. 1080 px gives 572 px.
            binding.w.setImageRequest(buildCoverRequest(info, (ScreenUtils.screenWidth(context) * 0.53).toInt()))
            FrescoLoader.fetchBitmap(Uri.parse(url), context) { bitmap ->
                runOnUiThread {
                    // A failed fetch gives null and leaves binding.v unchanged.
                    if (bitmap != null) {
                        binding.v.setImageBitmap(BitmapUtils.process(bitmap))
                        bitmap.recycle()
                    }
                }
            }
        } else {
            ensureCover(info, 6)
            // Square decode at full screen width.
            binding.v.setImageRequest(buildCoverRequest(info, ScreenUtils.screenWidth(context)))
        }
    }

    fun setOnActionClickListener(listener: (View) -> Unit): SingVideoPlayerLayout {
        // Both views get their own wrapper around the same lambda. Returns this for chaining.
        binding.e.setOnClickListener(
            ActionClickListener(listener)
        )

        binding.f.setOnClickListener(
            ActionClickListener(listener)
        )

        return this
    }

    fun setProgress(progress: Int, duration: Int, fromUser: Boolean = false, updateBottom: Boolean) {
        this.duration = duration
        this.progress = progress

        // The bar binding.z changes only when updateBottom is false. The time texts below always
        // change.
        if (!updateBottom) {
            // Set max before progress, because the bar clamps progress to the current max.
            // Example: old max 100 with new progress 150 would stick at 100.
            binding.z.max = this.duration
            binding.z.progress = progress
        }

        updateProgress(progress, duration, fromUser)

        binding.l.text = TimeFormatter.format(duration)
        binding.a.text = TimeFormatter.format(progress)
    }

    fun setListener(listener: DetailActionListener): SingVideoPlayerLayout {
        this.listener = listener

        return this
    }

    private fun pauseRoulette() {
        // rouletteAnimator is only created when the roulette is enabled.
        if (!audioRouletteEnabled) {
            return
        }
        rouletteAnimator?.let {
            if (it.isStarted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.pause()
                } else {
                    it.cancel()
                }
            }
        }
    }

    private fun startLoadingAnimation() {
        // Reuse an existing animator so two animators never rotate binding.h at once.
        loadingAnimator?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && it.isPaused) {
                binding.h.visibility = View.VISIBLE
                it.start()
                return
            } else if (it.isStarted) {
                return
            }
        }

        binding.h.visibility = View.VISIBLE
        loadingAnimator = ObjectAnimator.ofFloat(binding.h, View.ROTATION, 0f, 360f).apply {
            // One full turn every 600 ms.
            setDuration(600L)
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    private fun stopLoadingAnimation() {
        loadingAnimator?.let {
            // Only a started animator hides binding.h. If none ever ran, its visibility is left
            // alone.
            if (it.isStarted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.pause()
                } else {
                    it.cancel()
                }
                binding.h.visibility = View.GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rouletteAnimator?.removeAllListeners()
        rouletteAnimator?.removeAllUpdateListeners()
        loadingAnimator?.removeAllListeners()
        loadingAnimator?.removeAllUpdateListeners()
    }

}
