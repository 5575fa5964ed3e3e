/*
 * Drives the player area of a duet detail screen. It wires the seek bar, the header texts and the
 * profile, follow and sing controls to the detail view model and to the shared SongPlayer. Detail
 * info reaches bindSongInfo through two view model observers and fills the views once; later play
 * counts, flower counts and follow changes from shared live data patch single views and write the
 * new value back into the held detail. Player callbacks move progress and lyrics toward the views,
 * and a user's seek goes the other way into SongPlayer. onDestroy removes the player listener and
 * the volume observer that onCreate registers.
 */
package com.ralsavo.produce.detail.component

import android.content.Context
import android.database.ContentObserver
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.backend.proto.produce.DuetDetailInfo
import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.DetailBinding
import com.ralsavo.produce.detail.DuetPlayCounter
import com.ralsavo.produce.detail.listener.DetailActionListener
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.stat.ProduceDetailStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.songplay.SongCallback
import com.ralsavo.stat.DetailStat
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.util.FormatUtils
import com.ralsavo.util.CodeMapper
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import com.ralsavo.ui.web.WebActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.ViewComponent
import sg.bigo.arch.mvvm.observe
import sg.bigo.arch.mvvm.observeAlive
import sg.bigo.arch.mvvm.viewModels
import sg.bigo.arch.result.Result2
import sg.bigo.common.AppContext
import sg.bigo.common.DisplayUtils
import sg.bigo.common.NetworkUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils
import sg.bigo.mobile.android.srouter.api.SRouter

class AudioPlayComp(
    private val context: FragmentActivity,
    private val binding: DetailBinding
) : ViewComponent(context), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by load; keys the play count and flower count maps and is the id the play counter is
     * built with.
     */
    var songId: Long = 0
    /**
     * True while the user drags the seek bar; player progress updates are dropped meanwhile so the
     * thumb doesn't jump back under the finger.
     */
    private var seeking = false
    private var volumeObserver: VolumeContentObserver? = null
    /**
     * Becomes true on the first bindSongInfo call, so the views are filled only once and the thumb
     * animation is requested only once.
     */
    private var infoBound = false

    private val viewModel: AudioDetailViewModel by viewModels()

    /**
     * Built on first use, so it takes whatever songId holds at the first onPlay; load has to run
     * before playback starts or the counter keeps a 0 id.
     */
    private val duetPlayerCounter by lazy {
        DuetPlayCounter(songId)
    }

    //第一次set进度条数据
    private var initPending = true

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        // The refresh and retry actions reload the loaded detail if there is one, else show
        // loading and fetch by songId; a refresh with no network only shows a toast.
        binding.videoPlayerLayout.setOnActionClickListener {
            if (!NetworkUtils.isNetworkAvailable() &&
                it.id == R.id.ivRefresh) {
                ToastUtils.showStringToast(com.ralsavo.R.string.net_nonetwork)
                return@setOnActionClickListener
            }
            viewModel.detailInfo().value?.let { detailInfo ->
                viewModel.reload(detailInfo)
            } ?: run {
                binding.videoPlayerLayout.showLoading()
                viewModel.loadDetail(songId)
            }
        }.setListener(object : DetailActionListener {})

        //Start SeekBarIndicator set
        binding.seekBarIndicator.setSeekBarEnabled(true)
        // Zero side margins let the bar span the full layout width, so progress positions map
        // straight onto the player's width.
        binding.seekBarIndicator.setSeekBarLRMargin(0, 0)
        binding.seekBarIndicator.setIndicatorBackgroundResource(R.drawable.produce_shape_pink_circle)
        binding.seekBarIndicator.setSeekBarThumb(R.drawable.produce_shape_red_ring_thumb_big)
        binding.seekBarIndicator.setProgressDrawable(R.drawable.produce_seek_progress_red_detail)
        binding.seekBarIndicator.setOnSeekBarChangeListener(this)

        //End SeekBarIndicator set

        // layout width depends on the screen width
        androidx.constraintlayout.widget.ConstraintSet().apply {
            clone(binding.root)
            // The player is as wide as the screen less 32 dp, e.g. 1080 px at density 3 gives 1080
            // − 96 = 984 px.
            constrainWidth(binding.videoPlayerLayout.id, com.ralsavo.util.DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(32f))
        }.applyTo(binding.root)

        binding.tvRingTitle.setOnClickListener(this)
        binding.ivAvatar.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)
        binding.btnFollow.setOnClickListener(this)
        binding.tvSongTitle.setOnClickListener(this)
        binding.btnSing.setOnClickListener(this)

        // the follow button's fade-out (FollowButton.fadeOut) ends with it GONE

        viewModel.detailInfo()
            .observe(this, Observer {
                // Details without duet info are ignored; before the first bind the animated thumb
                // is fetched in the background, then the views are filled.
                val detail = it?.duetInfo ?: return@Observer
                if (!infoBound) {
                    lifecycleScope.launch { prepareThumbAnimation() }
                }
                bindSongInfo(detail)
            })

        ShareDataBridge.getFlowerCountsLive().observe(context) { map ->
            onFlowerMap(map)
        }

        ShareDataBridge.getPlayCountsLive().observe(context) { map ->
            onPlayCountMap(map)
        }

        RelationManager.followChanges.observeAlive(context) { value ->
            onFollowChanged(value)
        }

        // State changes update the player layout; bindSongInfo is also called here, and its
        // infoBound guard keeps the two observers from binding twice.
        viewModel.detailState().observe(this, Observer {
            it?.let { info -> binding.videoPlayerLayout.updateState(info) }
            it?.duetInfo?.let { detail ->
                bindSongInfo(detail)
            }
        })

        // Registered here and removed in onDestroy, since SongPlayer outlives this component.
        SongPlayer.addListener(playerListener)

        val observer = VolumeContentObserver(context, Handler())
        // Volume changes are stored under the system settings URI; notifyForDescendants is true so
        // changes under it reach the observer.
        context.contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
        volumeObserver = observer
    }

    /** The duet this player shows: its counts and its plays. */
    fun load(duetId: Long) {
        // Only stores the id; it must come before the first onPlay because duetPlayerCounter reads
        // songId lazily.
        songId = duetId
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        SongPlayer.removeListener(playerListener)
        SLog.warn("ControlViewComp", "onDestroy")

        volumeObserver?.let {
            context.contentResolver?.unregisterContentObserver(it)
        }
        // Cleared so a second onDestroy doesn't unregister the same observer again.
        volumeObserver = null
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Only drags are mirrored to the player and the animated thumb; changes from
            // setProgress during playback come back with fromUser false and are skipped.
            binding.videoPlayerLayout.setProgress(progress, seekBar.max, updateBottom = seeking)
            binding.seekBarIndicator.moveThumbAnimation(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        SLog.warn("ControlViewComp", "onStartTrackingTouch: duration = [${seekBar.progress}]")
        seeking = true
        // Auto-hide is held off for the whole drag and rescheduled in onStopTrackingTouch.
        binding.videoPlayerLayout.cancelAutoHide()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        SLog.warn("ControlViewComp", "onStopTrackingTouch: progress = [$progress]")
        // seeking is cleared before the player is told, so progress callbacks after the seek are
        // shown again.
        seeking = false
        SongPlayer.seekTo(progress)
        binding.videoPlayerLayout.setProgress(seekBar.progress, seekBar.max, SongPlayer.playState() == 4, seeking)
        binding.videoPlayerLayout.scheduleAutoHide()

        viewModel.detailInfo().value?.duetInfo?.let {
            // The last value is the seek point as a whole percentage of the duration, e.g. 30000
            // of 120000 gives 25.
            DetailStat.reportSeek(
                it.posterUid,
                it.duetId,
                it.songId?.toLongOrNull(),
                binding.videoPlayerLayout.duration,
                (binding.videoPlayerLayout.progress * 100F / binding.videoPlayerLayout.duration).toInt()
            )
        }
    }

    override fun onClick(view: View) {
        when(view) {
            binding.tvRingTitle -> {
                // The first activity's URL is used when the detail has one, otherwise the ring URL
                // from EnvConfig.
                val url = viewModel.detailInfo().value?.duetInfo?.activityInfo?.firstOrNull()?.activityUrl ?: EnvConfig.getRingUrl()
                WebActivity.launch(context, url, "detail")

                //DetailStat
                viewModel.reportClick(102)
            }

            // Avatar and name both open the poster's profile, with the duet id passed along; the
            // click is reported even when no detail is loaded.
            binding.ivAvatar, binding.tvName -> {
                viewModel.detailInfo().value?.duetInfo?.let {
                    it.posterUid?.let { uid ->
                        getFlutterFeat().openProfileFrom(uid, ProfileSource.DetailAvatar, it.duetId)
                    }
                }
                viewModel.reportClick(101)
            }

            binding.btnFollow -> {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showStringToast(com.ralsavo.R.string.net_nonetwork)
                    return
                }
                // Status 5 makes a click do nothing.
                if (binding.btnFollow.status == 5) {
                    return
                }
                viewModel.detailInfo().value?.duetInfo?.let { duetInfo ->

                    fun toggleFollowRelation(uid: Long, relation: Int) {
                        // The button is suspended with its status saved before the request; the
                        // launched block then sets its relation from the result.
                        binding.btnFollow.suspendWithSavedStatus()
                        context.lifecycleScope.launch {
                            val result = RelationManager.toggleFollowRelation(uid, relation, 8)

                            //detail stat
                            DetailStat.reportFollowClick(
                                9,
                                uid,
                                result is Result2.Success,
                                relation,
                                relation == 3,
                                15,
                                totalDuration = binding.videoPlayerLayout.duration
                            )
                            if (result is Result2.Success) {
                                // On success the relation comes from the result map for this uid,
                                // falling back to the relation that was sent; a failure keeps the
                                // sent relation, so the button shows its state from before the
                                // click.
                                val resultRelation = result.value?.get(uid) ?: relation
                                if (CodeMapper.isOddMode(resultRelation)) {
                                    binding.btnFollow.relation = resultRelation
                                    return@launch
                                }
                            }
                            // an unfollow that went through shows the relation after it, one that failed the one before
                            binding.btnFollow.relation = (result as? Result2.Success)?.value?.get(uid) ?: relation
                        }
                    }

                    // When isOddMode is false for the shown relation the toggle runs at once;
                    // otherwise it runs only after the user confirms in UnFollowConfirmDialog.
                    if (!CodeMapper.isOddMode(binding.btnFollow.relation)) {
                        duetInfo.posterUid?.let { uid ->
                            // the relation as the button shows it (a follow made here changes it, not the loaded detail)
                            toggleFollowRelation(uid, binding.btnFollow.relation)
                        }
                    } else {
                        UnFollowConfirmDialog.showDialog(
                            context,
                            duetInfo.posterNickName ?: "",
                            1
                        ) {
                            duetInfo.posterUid?.let { uid ->
                                toggleFollowRelation(uid, binding.btnFollow.relation)
                            }
                        }
                    }
                }
            }

            binding.tvSongTitle -> {
                viewModel.detailInfo().value?.duetInfo?.let {
                    // Opens the recorder for the original song by its id, with sing source 14; the
                    // sing click is reported separately when a poster uid is known.
                    SRouter.getInstance()
                        .route("/produce/audioRecord")
                        .putSerializableExtra("item_id", it.songId?.toLongOrNull())
                        .putIntExtra("item_type", SongType.ORIGINAL.ordinal)
                        .putStringExtra("title", it.songName)
                        .putStringExtra("singer_name", it.singerName)
                        .putIntExtra("sing_source", 14)
                        .start(view.context)
                }
                viewModel.detailInfo().value?.duetInfo?.posterUid?.let {
                    lifecycleScope.launch {
                        ProduceDetailStat.reportSingClick(
                            ProduceDetailStat.getPersonType(it)
                        )
                    }
                }
            }

            binding.btnSing -> {
                // Playback pauses before the recorder opens.
                SongPlayer.pause()
                viewModel.detailInfo().value?.duetInfo?.let {
                    // Clean-mode duets record as WITHOUT_MUSIC; others use the resource item's
                    // type, which may be null.
                    val itemType = if (isCleanMode(it)) {
                        SongType.WITHOUT_MUSIC.ordinal
                    } else {
                        it.resourceItem?.itemType?.ordinal
                    }
                    lifecycleScope.launch {
                        // The route is started inside the coroutine, so the poster's person type
                        // is resolved before the extras are sent.
                        SRouter.getInstance()
                            .route("/produce/audioRecord")
                            .putSerializableExtra("item_id", it.resourceItem?.itemId)
                            .putSerializableExtra("item_type", itemType)
                            .putStringExtra("title", it.songName)
                            .putStringExtra("singer_name", it.singerName)
                            .putIntExtra("sing_source", 10)
                            .putSerializableExtra("origin_duet_id", it.duetId)
                            .putSerializableExtra(
                                "personType",
                                it.posterUid?.let { uid -> ProduceDetailStat.getPersonType(uid) }
                            ).start(view.context)
                    }
                }

                // DetailStat
                viewModel.detailInfo().value?.duetInfo?.posterUid?.let {
                    // Reported only when the detail has a poster uid, apart from the navigation
                    // above.
                    lifecycleScope.launch {
                        ProduceDetailStat.reportDuetClick(
                            ProduceDetailStat.getPersonType(it)
                        )
                    }
                }
            }
        }
    }

    /**
     * Both detail observers call this, but infoBound lets only the first call fill the views;
     * later details reach the views only through the count and follow observers.
     */
    private fun bindSongInfo(detail: DuetDetailInfo) {
        if (!infoBound) {
            infoBound = true

            // bind song info
            binding.apply {
                //歌曲信息
                val spannable = SpannableStringBuilder(
                    "${detail.songName} \u2014 ${detail.singerName}"
                )
                // With "Hi" by "Ann" the text is "Hi — Ann": indices 0–2 are bold, 2–8 grey and
                // normal weight; a null name puts the grey span over the whole text.
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, detail.songName?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.produce_color_ff888888)),
                    detail.songName?.length ?: 0, spannable.length, 0)
                spannable.setSpan(StyleSpan(Typeface.NORMAL), detail.songName?.length ?: 0, spannable.length, 0)
                tvSongTitle.text = spannable

                //花朵数
                tvFlowerCnt.text = FormatUtils.formatCount((detail.recvFlowers ?: 0).toLong())

                //唱的次数
                tvPlayCount.text = FormatUtils.formatCount(detail.playCount ?: 0L)

                //Clean tag
                tvCleanTag.visibility = if (isCleanMode(detail)) View.VISIBLE else View.GONE

                //Hide lyrics
                if (isCleanMode(detail)) {
                    // Lyrics are hidden only here; a clean-mode duet never shows the lyric view.
                    videoPlayerLayout.binding.lyricView.visibility = View.GONE
                }

                // The sing button follows a setting read once at bind time.
                btnSing.visibility = if (SettingRepo.isShowSingSameSongBtn) {
                    View.VISIBLE //重新唱
                } else {
                    View.GONE
                }

                clUserInfo.visibility = View.VISIBLE
                //用户信息
                tvName.text = detail.posterNickName

                //Fetch ringtone information
                detail.activityInfo?.firstOrNull()?.let {
                    //ringtone content
                    tvRingContent.apply {
                        text = it.extMessage
                        // Each line is hidden when its text is empty, and both are hidden when
                        // there is no activity.
                        visibility = if (TextUtils.isEmpty(it.extMessage)) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                    //ringtone title
                    tvRingTitle.apply {
                        text = "#${it.title}"
                        visibility = if (TextUtils.isEmpty(it.title)) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                } ?: run {
                    tvRingContent.visibility = View.GONE
                    tvRingTitle.visibility = View.GONE
                }

                //用户头像
                ivAvatar.setImageUrl(detail.posterAvatar, true, true)

                //时间信息
                tvTime.text = FormatUtils.formatRelativeTime(AppContext.getContext(), (detail.createTime ?: 0L) * 1000L, false)

                //Check and set the follow button visibility
                viewModel.detailInfo().value?.let { info ->
                    info.duetInfo.posterUid?.let { uid ->
                        val relation = info.duetInfo.relation ?: 0
                        // The old status is read before the relation is set, so a button in status
                        // 5 isn't hidden by this bind.
                        val oldStatus = btnFollow.status
                        btnFollow.relation = relation
                        // The button is hidden for the poster's own duet and when isOddMode is
                        // true for the relation; the relation defaults to 0 when missing.
                        if (AccountManager2.isMyself(uid) || CodeMapper.isOddMode(relation)) {
                            if (oldStatus != 5) {
                                btnFollow.visibility = View.GONE
                            }
                        } else {
                            btnFollow.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /** A duet sung without the music: no lyrics, and "sing" records without music too. */
    private fun isCleanMode(detail: DuetDetailInfo) = detail.resourceItem?.itemType == SongType.WITHOUT_MUSIC

    /**
     * The thumb animation is requested, then read from the cache; if no cached file is there, the
     * thumb stays plain.
     */
    private suspend fun prepareThumbAnimation() {
        coroutineScope {
            DynamicResourceManager.requestResource("http://cdn.example/thumb_animation.webp", DownloadType.DYNAMIC_RESOURCE)
            // not downloaded (no network): the seek bar keeps its plain thumb
            val file = DynamicResourceManager.getCachedFile("http://cdn.example/thumb_animation.webp") ?: return@coroutineScope
            binding.seekBarIndicator.setThumbAnimation(Uri.fromFile(file))
        }
    }

    private val playerListener = object : SongCallback() {
        override fun onPlay(res: LocalResource) {
            // Each new resource is passed to the play counter by its storage id.
            duetPlayerCounter.onSongChanged(res.storageIdValue)
        }

        override fun onStateChange(res: LocalResource, state: Int) {
            // The first state change after creation shows the guide; initPending makes sure it
            // happens only once.
            if (initPending) {
                initPending = false
                showGuide()
            }
        }

        override fun onProgress(progress: Int, total: Int, res: LocalResource?) {
            // Updates are dropped while dragging and for any resource other than this duet, so
            // another song's progress can't move this bar.
            if (seeking || res?.storageIdValue != viewModel.detailInfo().value?.duetInfo?.duetId) return
            binding.videoPlayerLayout.setProgress(progress, total, true, seeking)
            binding.seekBarIndicator.setProgress(progress, total)
        }

        override fun onLyricLoaded(lyricInfo: LyricInfo, res: LocalResource?) {
            // Lyrics are applied only when they belong to this duet.
            if (res?.storageIdValue == viewModel.detailInfo().value?.duetInfo?.duetId) binding.videoPlayerLayout.setLyricInfo(lyricInfo)
        }
    }

    /*************Guide************/

    private fun showGuide() {
        // The timed guide appears only when both GuideHelper checks return false.
        if (!GuideHelper.isGuideShown(context) && !GuideHelper.shouldShowGuide()) {
            GuideHelper.createTimedGuide(binding.guideAnchor, 0, null).show(context)
        }
    }

    /**************配置观察者*****************/

    private fun onFollowChanged(`value`: RelationManager.RelationPair<Int, Map<Long, Int>>) {
        // Changes tagged 8 are skipped; 8 is also the value this component passes when toggling,
        // so its own toggles are shown by the toggle's launched block alone.
        if (value.first == 8) {
            return
        }
        viewModel.detailInfo().value?.duetInfo?.let { detailInfo ->
            detailInfo.posterUid?.let { uid ->
                value.second[uid]?.let { relation ->
                    binding.btnFollow.relation = relation
                    // The same rule as the bind: the button hides when isOddMode is true for the
                    // new relation, otherwise it shows.
                    if (CodeMapper.isOddMode(relation)) {
                        binding.btnFollow.visibility = View.GONE
                    } else {
                        binding.btnFollow.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun onPlayCountMap(data: Map<Long, Long>) {
        //配置如果变化那就设置
        val newValue = data[songId] ?: return
        // A map without an entry for songId leaves the view as it is.
        binding.tvPlayCount.text = FormatUtils.formatCount(newValue)
        // Written back so later reads of the detail see the same count as the view.
        viewModel.detailInfo().value?.duetInfo?.playCount = newValue
    }

    /**************修改获赞数************************/

    private fun onFlowerMap(`value`: Map<Long, Int>) {
        //配置如果变化那就设置
        val newValue = value[songId] ?: return
        // As with play counts, only an entry for songId changes the view, and the count is stored
        // back into the held detail.
        binding.tvFlowerCnt.text = FormatUtils.formatCount(newValue.toLong())
        viewModel.detailInfo().value?.duetInfo?.recvFlowers = newValue
    }

    /**
     * Inner so it can read the player's current progress when it reports a volume change.
     */
    private inner class VolumeContentObserver(context: Context?, handler: Handler) : ContentObserver(handler) {
        private val audioManager by lazy {
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }

        /**
         * Read when the observer is created, which forces the lazy AudioManager; without one the
         * maximum is 100.
         */
        private val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 100
        private var lastVolume = 0

        override fun onChange(selfChange: Boolean) {
            val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            // Settings changes that leave the music volume as it was are not reported; lastVolume
            // starts at 0, so a first change to 0 is not reported either.
            if (lastVolume == volume) return
            lastVolume = volume
            // The volume is sent as a percentage of the maximum, e.g. 7 of 15 gives 700 / 15 =
            // 46.67, cut to 46.
            ProduceDetailStat.reportVolumeChange((volume.toFloat() * 100 / maxVolume).toInt(), binding.videoPlayerLayout.progress)
        }
    }
}
