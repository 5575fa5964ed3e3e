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
import com.binioter.guideview.GuideBuilder
import com.ralsavo.component.account.AccountManager
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.backend.proto.produce.DuetDetailItem
import com.ralsavo.component.cache.dynamicresource.DynamicResourceCache
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.component.resource.api.model.SongPlayInfo
import com.ralsavo.component.store.ProduceStore
import com.ralsavo.flutter.FlutterEngineHolder
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.DetailBinding
import com.ralsavo.produce.detail.DuetPlayCounter
import com.ralsavo.produce.detail.listener.DetailActionListener
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.stat.ProduceDetailStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.songplay.SongPlayerListener
import com.ralsavo.stat.DetailStat
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.friends.FriendsRepo
import com.ralsavo.util.FormatUtils
import com.ralsavo.util.SLog
import com.ralsavo.util.RelationUtil
import com.ralsavo.util.ScreenUtils
import com.ralsavo.util.ToastUtil
import com.ralsavo.util.text.UserNameFormatter
import com.ralsavo.web.page.WebPageRouter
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

    var songId: Long = 0
    private var seeking = false
    private var volumeObserver: VolumeContentObserver? = null
    private var infoBound = false

    private val viewModel: AudioDetailViewModel by viewModels()

    private val duetPlayerCounter by lazy {
        DuetPlayCounter(songId)
    }

    //第一次set进度条数据
    private var initPending = true

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        binding.videoPlayerLayout.setOnActionClickListener {
            if (!NetworkUtils.isNetworkAvailable() &&
                it.id == R.id.ivRefresh) {
                ToastUtil.show(com.ralsavo.R.string.net_nonetwork)
                return@setOnActionClickListener
            }
            viewModel.detailInfo().value?.let { detailInfo ->
                viewModel.reload(detailInfo)
            } ?: run {
                binding.videoPlayerLayout.showLoading()
                viewModel.loadDetail(songId)
            }
        }.setDetailActionListener(object : DetailActionListener {})

        //Start SeekBarIndicator set
        binding.seekBarIndicator.setSeekBarEnabled(true)
        binding.seekBarIndicator.setSeekBarLRMargin(0, 0)
        binding.seekBarIndicator.setIndicatorBackgroundResource(R.drawable.produce_shape_pink_circle)
        binding.seekBarIndicator.setSeekBarThumb(R.drawable.produce_shape_red_ring_thumb_big)
        binding.seekBarIndicator.setProgressDrawable(R.drawable.produce_seek_progress_red_detail)
        binding.seekBarIndicator.initView()
        binding.seekBarIndicator.setOnSeekBarChangeListener(this)

        //End SeekBarIndicator set

        // layout width depends on the screen width
        androidx.constraintlayout.widget.z().apply {
            z(binding.root)
            z(ScreenUtils.screenWidth(context) - DisplayUtils.dpToPx(32f))
        }.y(binding.root)

        binding.tvRingTitle.setOnClickListener(this)
        binding.ivAvatar.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)
        binding.btnFollow.setOnClickListener(this)
        binding.tvSongTitle.setOnClickListener(this)
        binding.btnSing.setOnClickListener(this)

        binding.btnFollow.setOnAnimationDoneListener {
            binding.btnFollow.visibility = View.GONE
        }

        viewModel.detailInfo()
            .observe(this, Observer {
                val detail = it?.duetInfo ?: return@Observer
                if (!infoBound) {
                    lifecycleScope.launch { prepareThumbAnimation() }
                }
                bindSongInfo(detail)
            })

        ProduceStore.flowerCountMap().observe(context) { map ->
            onFlowerMap(map)
        }

        ProduceStore.playCountMap().observe(context) { map ->
            onPlayCountMap(map)
        }

        FollowRepo.relationChangeEvent().observeAlive(context) { value ->
            onFollowChanged(value)
        }

        viewModel.detailState().observe(this, Observer {
            it?.duetInfo?.let { detail ->
                bindSongInfo(detail)
            }
        })

        SongPlayer.addListener(playerListener)

        val observer = VolumeContentObserver(context, Handler())
        context.contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
        volumeObserver = observer
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        SongPlayer.removeListener(playerListener)
        SLog.warn("ControlViewComp", "onDestroy")

        volumeObserver?.let {
            context.contentResolver?.unregisterContentObserver(it)
        }
        volumeObserver = null
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            binding.videoPlayerLayout.setProgress(progress, seekBar.max, isSeeking = seeking)
            binding.seekBarIndicator.updateProgress(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        SLog.warn("ControlViewComp", "onStartTrackingTouch: duration = [${seekBar.progress}]")
        seeking = true
        binding.videoPlayerLayout.onStartSeek()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        SLog.warn("ControlViewComp", "onStopTrackingTouch: progress = [$progress]")
        seeking = false
        SongPlayer.seekTo(progress)
        binding.videoPlayerLayout.setProgress(seekBar.progress, seekBar.max, SongPlayer.playState() == 4, seeking)
        binding.videoPlayerLayout.onStopSeek()

        viewModel.detailInfo().value?.duetInfo?.let {
            DetailStat.reportSeek(
                it.uid,
                it.duetId,
                it.songId?.toLongOrNull(),
                binding.videoPlayerLayout.getDuration(),
                (binding.videoPlayerLayout.getProgress() * 100F / binding.videoPlayerLayout.getDuration()).toInt()
            )
        }
    }

    override fun onClick(view: View) {
        when(view) {
            binding.tvRingTitle -> {
                val url = viewModel.detailInfo().value?.duetInfo?.rings?.firstOrNull()?.url ?: EnvConfig.ringPageUrl()
                WebPageRouter.open(context, url)

                //DetailStat
                viewModel.reportClick(102)
            }

            binding.ivAvatar, binding.tvName -> {
                viewModel.detailInfo().value?.duetInfo?.let {
                    it.uid?.let { uid ->
                        FlutterEngineHolder.getInstance().openProfile(uid, ProfileSource.DetailAvatar, it.duetId)
                    }
                }
                viewModel.reportClick(101)
            }

            binding.btnFollow -> {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show(com.ralsavo.R.string.net_nonetwork)
                    return
                }
                if (binding.btnFollow.getStatus() == 5) {
                    return
                }
                viewModel.detailInfo().value?.duetInfo?.let { duetInfo ->

                    fun toggleFollowRelation(uid: Long, relation: Int) {
                        binding.btnFollow.startLoading()
                        context.lifecycleScope.launch {
                            val result = FollowRepo.changeRelation(uid, relation, 8)

                            //detail stat
                            DetailStat.reportFollowClick(
                                9,
                                uid,
                                result is Result2.Success,
                                relation,
                                FriendsRepo.isFriend(uid),
                                15,
                                totalDuration = binding.videoPlayerLayout.getDuration()
                            )
                            if (result is Result2.Success) {
                                val resultRelation = result.value?.get(uid) ?: relation
                                if (RelationUtil.isFollowed(resultRelation)) {
                                    binding.btnFollow.setRelation(resultRelation)
                                    return@launch
                                }
                            }
                            binding.btnFollow.setRelation(relation)
                        }
                    }

                    if (binding.btnFollow.canFollow()) {
                        duetInfo.uid?.let { uid ->
                            duetInfo.relation?.let { relation ->
                                toggleFollowRelation(uid, relation)
                            }
                        }
                    } else {
                        UnFollowConfirmDialog.show(
                            context,
                            duetInfo.nickname?.let { UserNameFormatter.format(it) } ?: "",
                            1
                        ) {
                            duetInfo.uid?.let { uid ->
                                duetInfo.relation?.let { relation ->
                                    toggleFollowRelation(uid, relation)
                                }
                            }
                        }
                    }
                }
            }

            binding.tvSongTitle -> {
                viewModel.detailInfo().value?.duetInfo?.let {
                    SRouter.getInstance()
                        .route("/produce/audioRecord")
                        .putSerializableExtra("item_id", it.songId?.toLongOrNull())
                        .putIntExtra("item_type", SongType.ORIGINAL.ordinal)
                        .putStringExtra("title", it.title)
                        .putStringExtra("singer_name", it.singerName)
                        .putIntExtra("sing_source", 14)
                        .start(view.context)
                }
                viewModel.detailInfo().value?.duetInfo?.uid?.let {
                    lifecycleScope.launch {
                        ProduceDetailStat.reportSingClick(
                            ProduceDetailStat.getPersonType(it)
                        )
                    }
                }
            }

            binding.btnSing -> {
                SongPlayer.pause()
                viewModel.detailInfo().value?.duetInfo?.let {
                    val itemType = if (it.cleanMode == 1) {
                        SongType.WITHOUT_MUSIC.ordinal
                    } else {
                        it.songInfo?.songType?.ordinal
                    }
                    lifecycleScope.launch {
                        SRouter.getInstance()
                            .route("/produce/audioRecord")
                            .putSerializableExtra("item_id", it.songInfo?.id)
                            .putSerializableExtra("item_type", itemType)
                            .putStringExtra("title", it.title)
                            .putStringExtra("singer_name", it.singerName)
                            .putIntExtra("sing_source", 10)
                            .putSerializableExtra("origin_duet_id", it.duetId)
                            .putSerializableExtra(
                                "personType",
                                it.uid?.let { uid -> ProduceDetailStat.getPersonType(uid) }
                            ).start(view.context)
                    }
                }

                // DetailStat
                viewModel.detailInfo().value?.duetInfo?.uid?.let {
                    lifecycleScope.launch {
                        ProduceDetailStat.reportDuetClick(
                            ProduceDetailStat.getPersonType(it)
                        )
                    }
                }
            }
        }
    }

    private fun bindSongInfo(detail: DuetDetailItem) {
        if (!infoBound) {
            infoBound = true

            // bind song info
            binding.apply {
                //歌曲信息
                val spannable = SpannableStringBuilder(
                    "${detail.title} \u2014 ${detail.singerName}"
                )
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, detail.title?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.produce_color_ff888888)),
                    detail.title?.length ?: 0, spannable.length, 0)
                spannable.setSpan(StyleSpan(Typeface.NORMAL), detail.title?.length ?: 0, spannable.length, 0)
                tvSongTitle.text = spannable

                //花朵数
                tvFlowerCnt.text = FormatUtils.formatCount((detail.flowerCount ?: 0).toLong())

                //唱的次数
                tvPlayCount.text = FormatUtils.formatCount(detail.playCount ?: 0L)

                //Clean tag
                tvCleanTag.visibility = if (detail.cleanMode == 1) View.VISIBLE else View.GONE

                //Hide lyrics
                if (detail.cleanMode == 1) {
                    videoPlayerLayout.binding.lrcView.visibility = View.GONE
                }

                btnSing.visibility = if (SettingRepo.isShowSingSameSongBtn) {
                    View.VISIBLE //重新唱
                } else {
                    View.GONE
                }

                clUserInfo.visibility = View.VISIBLE
                //用户信息
                tvName.text = detail.nickname

                //Fetch ringtone information
                detail.rings?.firstOrNull()?.let {
                    //ringtone content
                    tvRingContent.apply {
                        text = it.content
                        visibility = if (TextUtils.isEmpty(it.content)) {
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
                ivAvatar.setImageUrl(detail.avatar, true, true)

                //时间信息
                tvTime.text = FormatUtils.formatTime(AppContext.getContext(), (detail.createTime ?: 0L) * 1000L, false)

                //Check and set the follow button visibility
                viewModel.detailInfo().value?.let { info ->
                    info.duetInfo.uid?.let { uid ->
                        val relation = info.duetInfo.relation ?: 0
                        val oldStatus = btnFollow.getStatus()
                        btnFollow.setRelation(relation)
                        if (AccountManager.isMyself(uid) || RelationUtil.isFollowed(relation)) {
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

    private fun isCurrentDuet(playInfo: SongPlayInfo?): Boolean {
        val playDuetId = playInfo?.duetId?.toLong()
        return playDuetId == viewModel.detailInfo().value?.duetInfo?.duetId
    }

    private suspend fun prepareThumbAnimation() {
        coroutineScope {
            DynamicResourceCache.download("http://cdn.example/thumb_animation.webp", DownloadType.DYNAMIC_RESOURCE)
            val uri = Uri.fromFile(DynamicResourceCache.get("http://cdn.example/thumb_animation.webp"))
            binding.seekBarIndicator.setThumbAnimation(uri)
        }
    }

    private val playerListener = object : SongPlayerListener() {
        override fun onSongInfoChanged(songId: Long) {
            duetPlayerCounter.onSongChanged(songId)
        }

        override fun onPlayerStateChange(state: Int) {
            if (initPending) {
                initPending = false
                showGuide()
            }
        }

        override fun onCurrentPositionChanged(current: Int, duration: Int) {
            if (seeking) return
            binding.videoPlayerLayout.setProgress(current, duration, true, seeking)
            binding.seekBarIndicator.updateProgress(current)
        }

        override fun onPlayInfoLoaded(playInfo: List<SongPlayInfo>?, singScore: Float) {
            val isMatch = playInfo?.all {
                isCurrentDuet(it)
            } ?: false
            binding.seekBarIndicator.setPlayInfo(playInfo, singScore, isMatch)
        }
    }

    /*************Guide************/

    private fun showGuide() {
        if (!GuideHelper.isGuideShown()) {
            val activity = AppContext.getTopActivity()
            if (activity != null) {
                val guideBuilder = GuideBuilder()
                guideBuilder.z(binding.guideAnchor).z()
                    .z(DisplayUtils.dpToPx(8f))
                guideBuilder.z(GuideDismissListener())
                guideBuilder.z(GuideShowListener())
                guideBuilder.x().z(activity)
            }
        }
    }

    /**************配置观察者*****************/

    private fun onFollowChanged(`value`: FollowRepo.ChangeEvent<Int, Map<Long, Int>>) {
        if (value.first == 8) {
            return
        }
        viewModel.detailInfo().value?.duetInfo?.let { detailInfo ->
            detailInfo.uid?.let { uid ->
                value.second[uid]?.let { relation ->
                    binding.btnFollow.setRelation(relation)
                    if (RelationUtil.isFollowed(relation)) {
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
        binding.tvPlayCount.text = FormatUtils.formatCount(newValue)
        viewModel.detailInfo().value?.duetInfo?.playCount = newValue
    }

    /**************修改获赞数************************/

    private fun onFlowerMap(`value`: Map<Long, Int>) {
        //配置如果变化那就设置
        val newValue = value[songId] ?: return
        binding.tvFlowerCnt.text = FormatUtils.formatCount(newValue.toLong())
        viewModel.detailInfo().value?.duetInfo?.flowerCount = newValue
    }

    private inner class VolumeContentObserver(context: Context?, handler: Handler) : ContentObserver(handler) {
        private val audioManager by lazy {
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }

        private val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 100
        private var lastVolume = 0

        override fun onChange(selfChange: Boolean) {
            val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            if (lastVolume == volume) return
            lastVolume = volume
            ProduceDetailStat.reportVolumeChange((volume.toFloat() * 100 / maxVolume).toInt(), binding.videoPlayerLayout.getProgress())
        }
    }
}
