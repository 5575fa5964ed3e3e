/*
 * Runs the singing-recording screen. onCreate reads launch parameters, with stored last-record
 * values overriding the intent, and validates them. It then builds a RecordContext with this
 * activity as its listener and observes AudioRecordViewModel LiveData for record info, load state,
 * song type, tips and mix resources. Control goes from a permission check to fetchRecordInfo, then
 * to recordInfo, which builds the lyric pager whose current page becomes recordPage; after that
 * the recorder drives the notify* callbacks that swap button visibility, tips and page playback.
 * User taps go to recordContext or to lazily built dialogs, and most steps also report statistics
 * through RecordStatReporter and StatManager.
 */
package com.ralsavo.produce.record

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.config.SettingRepo
import com.facebook.drawee.backends.pipeline.Fresco
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.storage.sp.SpStorage
import com.ralsavo.produce.R
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.common.ViewColors
import com.ralsavo.produce.databinding.ProduceActivityAudioRecordBinding
import com.ralsavo.produce.databinding.ProduceRecordLoadFailBinding
import com.ralsavo.produce.feedback.helper.FeedbackHelper
import com.ralsavo.produce.record.recorder.RecordContext
import com.ralsavo.produce.record.recorder.RecordListener
import com.ralsavo.produce.record.widget.RecordPagerAdapter
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.component.stat.StatManager
import com.ralsavo.produce.stat.PageStep
import com.ralsavo.produce.stat.RecordExitStep
import com.ralsavo.produce.stat.RecordSource
import com.ralsavo.produce.stat.RecordStatReporter
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.util.AudioFocusHelper
import com.ralsavo.util.SLog
import com.ralsavo.util.TimeFormatter
import com.ralsavo.util.headset.HeadSetObserver
import com.ralsavo.util.headset.HeadSetUtil
import com.ralsavo.util.permission.PermissionDenied
import com.ralsavo.util.permission.PermissionGranted
import com.ralsavo.util.permission.PermissionRequest
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.arch.base.SafeRunner.runSafely
import java.io.File

/**
 * 录音页面
 */
class AudioRecordActivity : BaseActivity(), RecordListener {

    /**
     * Launch parameters filled by parseIntentParams; itemId must end up non-zero and songType must
     * be ORIGINAL, CLIMAX or WITHOUT_MUSIC, or initRecordUI closes the screen.
     */
    private var itemId = 0L
    private var originDuetId = 0L
    private var personType = 0
    private var songType: SongType = SongType.NONE
    private var songName: String = ""
    private var singerName: String = ""
    internal var fromTabId = -1
    internal var keyTabName: String = ""
    private var singSource = 0
    internal var activityId = 0L
    internal var keyItemPosition = 0

    /**
     * Scoped to this activity through ViewModelProvider and created on first access, which happens
     * after onCreate has set up the window.
     */
    internal val viewModel: AudioRecordViewModel by lazy {
        ViewModelProvider(this).get(AudioRecordViewModel::class.java)
    }
    /**
     * This helper and the dialogs below are built by their provider objects only when first
     * accessed through lazy; onResume reads isShowing on the two permission dialogs, which creates
     * them.
     */
    private val audioFocusHelper by lazy(AudioFocusHelperProvider(this))
    // 延时隐藏耳机提示
    private val stopRunnable = Runnable { hideHeadsetTip() }
    /**
     * Set on the first load failure by inflating the view stub and then reused, because a ViewStub
     * can be inflated only once.
     */
    private var loadFailBinding: ProduceRecordLoadFailBinding? = null
    private lateinit var binding: ProduceActivityAudioRecordBinding
    internal lateinit var recordContext: RecordContext
    /**
     * Pulses the recording dot; created in initView, so it stays null when the launch parameters
     * are rejected, which is why every use is a safe call.
     */
    private var recordingAnimator: ObjectAnimator? = null
    private val exitDialog by lazy(ExitDialogProvider(this))
    private val exitGuideToClimaxDialog by lazy(ExitGuideToClimaxDialogProvider(this))
    private val exitGuideToWithoutMusicDialog by lazy(ExitGuideWithoutMusicDialogProvider(this))
    private val exitGuideToOriginDialog by lazy(ExitGuideToOriginDialogProvider(this))
    private val restartDialog by lazy(RestartDialogFactory(this))
    private val finishDialog by lazy(FinishDialogProvider(this))
    private val permissionDialog by lazy(PermissionDialogProvider(this))
    private val permissionDialog2 by lazy(GoToSettingDialogProvider(this))

    /**
     * Lyric page that receives playback calls; replaced on page selection and by
     * viewModel.lyricPage, and while it is null those calls are skipped and countdown values fall
     * back to 0.
     */
    internal var recordPage: PlaybackCallback? = null
    /**
     * Set in onPause so onResume re-checks the permission only when coming back from the
     * background, not on the first resume after onCreate.
     */
    private var wasPaused = false
    /**
     * Last reported recording position in ms; notifyProgress uses it to detect crossing
     * countDownMs, and notifyRecordStart uses it on resume to measure the gap to playPosition.
     */
    private var lastProgress = 0
    /**
     * Millisecond position where the current page's countdown ends, taken from the first value of
     * getCountDownAndSingTime(0).
     */
    private var countDownMs = 0
    private var countDownStart = 0
    private var countDownOffset = 0L
    /**
     * Count-down mark state, set at most once per take for WITHOUT_MUSIC by notifyMarkCountDown
     * and cleared by resetCountDownMark on reset and restart.
     */
    private var countDownMarked = false
    /**
     * 10 * 60 * 1000 = 600 000 ms, ten minutes.
     */
    internal val maxRecordDuration = 10 * 60 * 1000
    private var telephonyManager: TelephonyManager? = null
    private val phoneStateListener: PhoneStateListener by lazy(PhoneStateListenerProvider(this))
    /**
     * Singing start time in ms, pushed by viewModel.singStartTime; 0 when the value is null.
     */
    private var playPosition = 0
    /**
     * Gate for showGuideTip; cleared when the user closes the tip or when viewModel.guideEnabled
     * emits false.
     */
    private var autoFinishEnabled = true
    internal var firstPermissionCheck = true
    private val resourceUris = mutableListOf<Uri>()
    internal val requiredPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * elapsedRealtime taken in onResume, so onPause can compute the stay time without wall-clock
     * jumps.
     */
    private var resumeTimestamp = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        initWindowStyle()
        // Stored values are written into the intent before parseIntentParams reads it, so a saved
        // item id, type or tab id replaces what the caller passed.
        restoreLastRecordState()
        parseIntentParams()
        binding = ProduceActivityAudioRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupAudioVolume()
        // recordContext is built before initRecordUI because that call may finish the activity,
        // and onResume, onPause and onDestroy use the lateinit recordContext either way.
        initializeRecordContext()
        initRecordUI()
    }

    private fun setStatusBar() {
        // On API 21 and 22 the status bar is painted black; from 21 up the layout flags let
        // content draw beneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT < 23) {
                window.statusBarColor = Color.BLACK
            }
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Keeps the display on for the whole recording screen, on every API level.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** The screen is drawn without the action bar, under the status bar. */
    private fun initWindowStyle() {
        supportActionBar?.hide()
    }

    private fun restoreLastRecordState() {
        // 恢复上次的录制参数
        val lastRecordItemId = SpStorage.lastRecordItemId().get()
        // Null or blank stored values leave the extra untouched; any other stored value must be a
        // decimal number, since toLong and toInt throw on anything else.
        if (!lastRecordItemId.isNullOrBlank()) {
            intent.putExtra("item_id", lastRecordItemId.toLong())
        }
        val lastRecordItemType = SpStorage.lastRecordItemType().get()
        if (!lastRecordItemType.isNullOrBlank()) {
            intent.putExtra("item_type", lastRecordItemType.toInt())
        }
        val lastRecordFromTabId = SpStorage.lastRecordFromTabId().get()
        if (!lastRecordFromTabId.isNullOrBlank()) {
            intent.putExtra("from_tab_id", lastRecordFromTabId.toInt())
        }
    }

    private fun parseIntentParams() {
        itemId = intent.getLongExtra("item_id", 0L)
        originDuetId = intent.getLongExtra("origin_duet_id", 0L)
        personType = intent.getIntExtra("personType", 0)
        // The int extra is used as a SongType ordinal: a missing extra gives -1 and maps to NONE,
        // while a non-negative value must be a valid index into values().
        songType = intent.getIntExtra("item_type", -1).let { if (it >= 0) SongType.values()[it] else SongType.NONE }
        songName = intent.getStringExtra("title") ?: ""
        singerName = intent.getStringExtra("singer_name") ?: ""
        fromTabId = intent.getIntExtra("from_tab_id", -1)
        keyTabName = intent.getStringExtra("key_tab_name") ?: ""
        singSource = intent.getIntExtra("sing_source", 0)
        activityId = intent.getLongExtra("activity_id", 0L)
        keyItemPosition = intent.getIntExtra("key_item_position", 0)
        val onelink = intent.getStringExtra("activity_onelink")

        // 开始统计
        RecordStatReporter.newSession()
        // StatManager gets the same position, tab name, item id and type ordinal as the new
        // session, so both stat records describe the same item.
        StatManager.current()?.setPosition(keyItemPosition)
        StatManager.current()?.setTabName(keyTabName)
        StatManager.current()?.setItemId(itemId)
        StatManager.current()?.setItemType(songType.ordinal)

        RecordStatReporter.initSession(fromTabId, itemId, songType.ordinal, singSource, onelink)
    }

    private fun setupAudioVolume() {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (RecordVolumeHelper.needAdjustVolume()) {
            RecordVolumeHelper.markVolumeAdjusted()
            val maxVol = am?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
            val curVol = am?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            if (maxVol > 0) {
                // Clamps music volume into half to nine tenths of the maximum: with max 15 the
                // bounds are 7 and 13, so volume 3 becomes 7, 14 becomes 13, and 7 to 13 stay as
                // they are; a max of 0 or a missing AudioManager skips this.
                val centerValue = (0.5 * maxVol).toInt()
                val maxValue = (maxVol * 0.9).toInt()
                if (curVol < centerValue) {
                    am?.setStreamVolume(AudioManager.STREAM_MUSIC, centerValue, 0)
                } else if (curVol > maxValue) {
                    am?.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue, 0)
                }
            }
        }
        // Reads the volume again after any adjustment, so the session records the level actually
        // in use, or 0 without an AudioManager.
        RecordStatReporter.session()?.setVolume(am?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0)
    }

    private fun initializeRecordContext() {
        recordContext = RecordContext(this).apply {
            setListener(this@AudioRecordActivity)
            // Recorder files go under the app's private files directory in a "record" folder.
            setConfig(RecordContext.Config(File(filesDir, "record")))
        }
    }

    private fun initRecordUI() {
        binding.recordToolBar.setSongAndSingerName(songName, singerName)
        // Only a non-zero item id with one of the three singable types builds the screen; anything
        // else reports error 9, shows a toast and finishes.
        if (itemId != 0L && (songType == SongType.ORIGINAL || songType == SongType.CLIMAX || songType == SongType.WITHOUT_MUSIC)) {
            RecordStatReporter.session()?.setPageStep(PageStep.RECORDING_PAGE)
            RecordStatReporter.session()?.setExitStep(RecordExitStep.LOADING_PAGE)
            RecordStatReporter.session()?.setOriginDuetId(originDuetId)
            RecordStatReporter.session()?.setPersonType(personType)
            initView()
        } else {
            SLog.error("KRecorder", "AudioRecordActivity param error. itemId:$itemId itemType:$songType")
            val reporter = RecordStatReporter.errorReporter(9)
            RecordStatReporter.setExtras(mapOf(
                "error_info" to "param error. itemId:${RecordStatReporter.itemIdText()} itemType:${RecordStatReporter.itemTypeText()}"
            ))
            ComponentStat.report(reporter)
            ToastUtils.showToast(getString(R.string.produce_sdk_error))
            finish()
        }
    }

    private fun initView() {
        binding.recordToolBar.apply {
            setBackClick { onBackPress() }
            setMenuClick { openFeedback() }
        }
        binding.buttonStart.setOnClickListener { onRecordClick() }
        binding.buttonRestart.setOnClickListener { onRestartClick() }
        binding.buttonFinish.setOnClickListener(ShowFinishDialogClickListener(this))
        binding.buttonOriginal.setOnClickListener { onOriginalClick() }
        binding.buttonSetting.setOnClickListener { onSettingClick() }
        binding.guideTipView.setOnClickListener { onTipClick() }
        binding.guideTipView.setCloseClickListener { onTipCloseClick() }
        // An auto-start launch is recorded as coming from re-sing publish and pre-selects the song
        // type in the view model.
        if (intent.getBooleanExtra("is_need_auto_start", false)) {
            RecordStatReporter.session()?.setRecordSource(RecordSource.FROM_RE_SING_PUBLISH)
            viewModel.selectSongType(songType)
        } else {
            RecordStatReporter.session()?.setRecordSource(RecordSource.FROM_START)
        }
        // Each new recordInfo builds a fresh pager adapter and refreshes the item stats; null
        // values are ignored.
        viewModel.recordInfo.observe(this, Observer { info ->
            if (info != null) {
                setupLyricPager(RecordPagerAdapter(supportFragmentManager, info))
                reportItemStats()
            }
        })
        viewModel.loadState.observe(this, Observer { state ->
            if (state == LoadState.PREPARE_FAIL) notifyPrepareFail()
        })
        // Only a true loading value hides the control buttons; false leaves them for the recorder
        // callbacks to restore.
        viewModel.loading.observe(this, Observer { if (it == true) hideControlButtons() })
        viewModel.originalVoiceOn.observe(this, Observer { binding.buttonOriginal.isSelected = it == true })
        viewModel.guideTipVisible.observe(this, Observer { if (it == true) showGuideTip() else hideGuideTip(false) })
        viewModel.singStartTime.observe(this, Observer { playPosition = it ?: 0 })
        viewModel.headsetTipVisible.observe(this, Observer { if (it == true) showHeadsetTip() else hideHeadsetTip() })
        // A true needPermission runs the permission check again, which fetches record info once
        // the permission is granted.
        viewModel.needPermission.observe(this, Observer { if (it == true) startRecordingIfPermitted() })
        viewModel.reloadEvent.observe(this, Observer { if (it == true) fetchRecordInfo() })
        viewModel.lyricPage.observe(this, Observer { recordPage = it })
        // Null counts as enabled, so only an explicit false turns the guide tip off.
        viewModel.guideEnabled.observe(this, Observer { autoFinishEnabled = it != false })
        viewModel.songType.observe(this, Observer { type -> if (type != null) showLyricPage(type) })
        // The pair holds the final accompaniment and the signal resource that mixAudio turns into
        // paths.
        viewModel.mixResources.observe(this, Observer { res -> if (res != null) mixAudio(res.first, res.second) })

        // Alpha goes 1 to 0.2 and back over 2000 ms and repeats forever; it starts in
        // notifyRecordStart, is cancelled on pause and ended in onDestroy.
        recordingAnimator = ObjectAnimator.ofFloat(binding.progressBoll, "alpha", 1.0f, 0.2f, 1.0f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
        }
        // Call-state changes reach phoneStateListener until onDestroy unregisters it with
        // LISTEN_NONE.
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        // Shows and stores the launch type without counting it as a user choice, then runs the
        // permission check that leads to fetchRecordInfo.
        onSongTypeSelected(songType, false)
        startRecordingIfPermitted()

        // Plugging in a headset hides the headset tip at once.
        HeadSetObserver.headsetState.observe(this, Observer { plugged -> if (plugged == true) hideHeadsetTip() })
        ComponentStat.report(RecordStatReporter.enterReporter(1))
    }

    override fun onResume() {
        super.onResume()
        resumeTimestamp = SystemClock.elapsedRealtime()
        // The page mark depends on whether a take already exists, so returning to a recorded
        // session is marked differently from a fresh one.
        if (recordContext.hasRecorded()) {
            ObserverEntry.markViewPage("re02")
        } else {
            ObserverEntry.markViewPage("re01")
        }

        recordContext.onHostResume()
        ViewColors.onActivityResume(this)
        // 权限弹窗都未显示时才重新检查权限
        if (wasPaused && !permissionDialog.isShowing && !permissionDialog2.isShowing) {
            // The flag is cleared only here, so if a permission dialog was showing, the check runs
            // again on the next resume.
            wasPaused = false
            if (!PermissionRequest.hasPermissions(this, requiredPermissions)) {
                PermissionRequest.requestPermissions2(this, requiredPermissions)
                return
            }
            // Record info is fetched only if loading never started, so returning from the
            // background does not reload loaded or failed data.
            if (viewModel.loadState.value == LoadState.NOT_START) {
                fetchRecordInfo()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        recordContext.onHostPause()
        // 上报onResume到onPause的时间
        StatManager.current()?.setStayTime(SystemClock.elapsedRealtime() - resumeTimestamp)
        // Saved right after the stay time is set; for example, resuming at 10 000 and pausing at
        // 25 000 ms of elapsedRealtime records 15 000 ms.
        StatManager.save()
        ViewColors.onActivityPause(this)
        wasPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        resourceUris.forEach { uri ->
            Fresco.getImagePipeline().evictFromCache(uri)
        }

        // Focus is abandoned and the helper released before the recorder is destroyed.
        audioFocusHelper.abandonFocus()
        audioFocusHelper.release()
        recordingAnimator?.end()
        recordContext.onHostDestroy()
        // Detaches this activity as the recorder's listener after onHostDestroy.
        recordContext.setListener(null)
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        binding.headsetTipView.fadeOut()
    }

    override fun onBackPressed() {
        onBackPress()
    }

    /* *********************** 录制业务 ************************** */

    private fun onBackPress() {
        // Every back press first reports click 501; a guide dialog then reports a second click
        // with its own code.
        RecordStatReporter.setClickAction(501)
        RecordStatReporter.setCloseOrFinish(1)

        ComponentStat.report(RecordStatReporter.clickReporter())

        // The take is paused before any dialog appears, so nothing keeps recording behind it.
        recordContext.pauseForExit()

        // The checks run in order and the first match that has a recorded take shows its guide
        // dialog and returns; ORIGINAL offers the climax guide before the without-music guide.
        if (viewModel.songType.value == SongType.ORIGINAL && viewModel.canGuideToClimax()) {
            if (recordContext.hasRecorded()) {
                exitGuideToClimaxDialog.showWithHint()
                RecordStatReporter.setClickAction(505)
                RecordStatReporter.setCloseOrFinish(1)
                ComponentStat.report(RecordStatReporter.clickReporter())
                return
            }
        }

        if (viewModel.songType.value == SongType.ORIGINAL && viewModel.hasWithoutMusicItem()) {
            if (recordContext.hasRecorded()) {
                exitGuideToWithoutMusicDialog.showWithHint()
                RecordStatReporter.setClickAction(505)
                RecordStatReporter.setCloseOrFinish(1)
                ComponentStat.report(RecordStatReporter.clickReporter())
                return
            }
        }

        if (viewModel.songType.value == SongType.CLIMAX) {
            if (recordContext.hasRecorded()) {
                exitGuideToWithoutMusicDialog.showWithHint()
                RecordStatReporter.setClickAction(508)
                RecordStatReporter.setCloseOrFinish(1)
                ComponentStat.report(RecordStatReporter.clickReporter())
                return
            }
        }

        // WITHOUT_MUSIC with a take reports 511 without calling setCloseOrFinish.
        if (viewModel.songType.value == SongType.WITHOUT_MUSIC) {
            if (recordContext.hasRecorded()) {
                exitGuideToOriginDialog.showWithHint()
                RecordStatReporter.setClickAction(511)
                ComponentStat.report(RecordStatReporter.clickReporter())
                return
            }
        }

        // Reached for WITHOUT_MUSIC only when nothing was recorded; the countdown overlay is
        // hidden before the generic exit dialog opens.
        if (viewModel.songType.value == SongType.WITHOUT_MUSIC) {
            recordPage?.hideCountDownBeforeStart()
        }

        // Fallback for every other case: the generic exit dialog with click 502.
        exitDialog.showWithHint()
        RecordStatReporter.setClickAction(502)
        RecordStatReporter.setCloseOrFinish(1)
        ComponentStat.report(RecordStatReporter.clickReporter())
    }

    /**
     * Only a user choice goes through selectSongType; both paths show the matching page and store
     * the type via updateSongType.
     */
    internal fun onSongTypeSelected(type: SongType, fromUser: Boolean) {
        if (fromUser) {
            viewModel.selectSongType(type)
        }
        showLyricPage(type)
        viewModel.updateSongType(type)
    }

    private fun showLyricPage(type: SongType) {
        // With several types the pager order is WITHOUT_MUSIC 0, ORIGINAL 1, CLIMAX 2, and other
        // types leave the page as it is; with a single type, page 0 is always used.
        if (viewModel.hasMultiTypes()) {
            when (type) {
                SongType.WITHOUT_MUSIC -> binding.lyricViewPager.setCurrentItem(0)
                SongType.ORIGINAL -> binding.lyricViewPager.setCurrentItem(1)
                SongType.CLIMAX -> binding.lyricViewPager.setCurrentItem(2)
                else -> { /* Do nothing */ }
            }
        } else {
            binding.lyricViewPager.setCurrentItem(0)
        }
    }

    private fun fetchRecordInfo() {
        viewModel.getRecordInfo(itemId, songType, songName, singerName)
    }

    /**
     * False whenever the view model has no current detail.
     */
    private fun hasOriginalTrack(): Boolean {
        return viewModel.currentDetail()?.hasOriginal() ?: false
    }

    /* *********************** 录制回调 ************************** */

    /**
     * 重新拉取录制信息
     */
    override fun notifyRetryLoad() {
        fetchRecordInfo()
    }

    override fun notifyPreparing() {
        // The start buttons become INVISIBLE rather than GONE, so they keep their layout space
        // while the others collapse.
        hideViews(binding.buttonFinish, binding.buttonRestart, binding.buttonSetting, binding.buttonOriginal)
        setViewsVisibility(View.INVISIBLE, binding.buttonStart, binding.buttonStartReal)
    }

    override fun notifyCountDownStart() {
        hideViews(
            binding.progressBoll, binding.recordingTv, binding.progressTv, binding.durationTv,
            binding.seekBarIndicator, binding.buttonStartReal, binding.buttonFinish, binding.buttonRestart,
            binding.buttonSetting, binding.buttonOriginal
        )

        binding.buttonStart.visibility = View.INVISIBLE
        binding.recordToolBar.resetTitle()
        // Re-read here because the page can change between loads; 0 when there is no page.
        countDownMs = recordPage?.getCountDownAndSingTime(0)?.first ?: 0
    }

    override fun notifyRecordReset() {
        // The type tabs come back only when the song has more than one type, and the pager can be
        // swiped again.
        binding.recordTab.visibility = if (viewModel.hasMultiTypes()) View.VISIBLE else View.GONE
        binding.lyricViewPager.canScroll = true
        binding.topToContinueTip.visibility = View.GONE
        recordPage?.resetToTab()
        countDownMs = recordPage?.getCountDownAndSingTime(0)?.first ?: 0
        lastProgress = 0
        hideHeadsetTip()
        resetCountDownMark()
    }

    override fun notifyPrepareFail() {
        // Acts only when the load state really is PREPARE_FAIL and no pager adapter exists yet; a
        // failure after pages were shown changes nothing here.
        if (viewModel.loadState.value == LoadState.PREPARE_FAIL) {
            if (binding.lyricViewPager.adapter == null) {
                if (NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(getString(R.string.produce_load_fail))
                } else {
                    ToastUtils.showToast(getString(com.ralsavo.R.string.net_nonetwork))
                }
                // A deep-link launch closes after the toast instead of offering a retry.
                if (intent.getBooleanExtra("from_deeplink", false)) {
                    finish()
                    return
                }
                // The stub is inflated once and its binding kept, because inflating the same
                // ViewStub again would fail.
                if (loadFailBinding == null) {
                    loadFailBinding = ProduceRecordLoadFailBinding.bind(binding.buttonLoadFailViewStub.inflate())
                }
                binding.buttonLoadFailViewStub.visibility = View.VISIBLE
                loadFailBinding?.loadingView?.apply {
                    isEnabled = true
                    visibility = View.VISIBLE
                    status = 2
                    setTextColor(resources.getColor(R.color.produce_color_red))
                    setBgColor(resources.getColor(R.color.produce_color_white_alpha_20))
                    setTextDrawable(getString(R.string.produce_retry), resources.getDrawable(R.drawable.produce_retry_icon))
                    // Retry calls fetchRecordInfo directly, without a new permission check.
                    setOnClickListener { fetchRecordInfo() }
                }
            }
        }
    }

    override fun notifyRecordStart(isResume: Boolean) {
        // For example, on resume with playPosition 30 000 and lastProgress 20 000, the 10 000 ms
        // gap is at least 7000, so the guide tip shows.
        countDownMs = recordPage?.getCountDownAndSingTime(0)?.first ?: 0
        if (isResume) {
            if (viewModel.songType.value != SongType.WITHOUT_MUSIC) {
                hideHeadsetTip()
                if (playPosition - lastProgress >= 7000) {
                    showGuideTip()
                }
            } else {
                hideHeadsetTip()
            }
        } else {
            // On a fresh start with a headset, the guide tip shows only for countdowns over 7000
            // ms; without one, WITHOUT_MUSIC always shows the headset tip.
            if (HeadSetUtil.isHeadsetConnected(AppContext.getContext())) {
                if (countDownMs > 7000) {
                    hideHeadsetTip()
                    showGuideTip()
                }
            } else {
                if (viewModel.songType.value == SongType.WITHOUT_MUSIC) {
                    hideGuideTip(false)
                    showHeadsetTip()
                } else {
                    if (countDownMs > 7000) {
                        hideGuideTip(false)
                        showHeadsetTip()
                        // For example, a 12 000 ms countdown shows the headset tip and hides it
                        // after 3000 ms; an 8000 ms one keeps it until progress crosses the
                        // countdown or the take pauses.
                        if (countDownMs > 10000) {
                            binding.root.postDelayed(stopRunnable, 3000L)
                        }
                    }
                }
            }
        }

        // Audio focus is held only while recording; notifyRecordPause abandons it.
        audioFocusHelper.requestFocus()
        binding.recordToolBar.refresh()
        setViewsVisibility(
            View.VISIBLE,
            binding.progressBoll, binding.recordingTv, binding.progressTv, binding.durationTv, binding.seekBarIndicator,
            binding.buttonStart, binding.buttonStartReal, binding.buttonFinish, binding.buttonRestart, binding.buttonSetting
        )

        hideViews(binding.recordTab)
        binding.topToContinueTip.visibility = View.GONE
        binding.buttonStart.background = ViewColors.getDrawable(binding.buttonStart, R.drawable.produce_shape_white_circle_bg)
        binding.buttonStartReal.setImageResource(R.drawable.produce_bottom_btn_pause)
        updateOriginalButton()
        // Swiping between type pages is locked during a take; notifyRecordReset unlocks it.
        binding.lyricViewPager.canScroll = false
        recordingAnimator?.start()
        // Only WITHOUT_MUSIC pages keep manual lyric scrolling while recording.
        if (viewModel.songType.value != SongType.WITHOUT_MUSIC) {
            recordPage?.enableUserScroll(false)
        }
        recordPage?.start()
        ObserverEntry.markViewPage("re02")
    }

    private fun updateOriginalButton() {
        // The setting only controls visibility; INVISIBLE keeps the button's slot in the layout.
        if (SettingRepo.recordOriginalBtnShow) {
            binding.buttonOriginal.visibility = View.VISIBLE
        } else {
            binding.buttonOriginal.visibility = View.INVISIBLE
        }
        // A dimmed 0.4 alpha marks songs without an original track, whose clicks onOriginalClick
        // ignores.
        if (hasOriginalTrack()) {
            binding.buttonOriginal.alpha = 1f
        } else {
            binding.buttonOriginal.alpha = 0.4f
        }
    }

    override fun notifyRecordPause() {
        audioFocusHelper.abandonFocus()

        binding.topToContinueTip.visibility = View.VISIBLE
        binding.progressBoll.visibility = View.INVISIBLE
        binding.buttonStart.background = ViewColors.getDrawable(binding.buttonStart, R.drawable.produce_shape_red_circle_bg)
        binding.buttonStartReal.setImageResource(R.drawable.produce_bottom_btn_play)
        setViewsVisibility(View.VISIBLE, binding.buttonFinish, binding.buttonRestart, binding.buttonSetting)

        updateOriginalButton()

        recordPage?.pause()
        recordingAnimator?.cancel()
        hideHeadsetTip()
        // Drops a pending delayed headset-tip hide, so it cannot fire after the pause.
        binding.root.removeCallbacks(stopRunnable)
        hideGuideTip(false)
    }

    override fun notifyRecordSDKError() {
        SLog.error("KRecorder", "notifyRecordSDKError. itemId:$itemId itemType:$songType")
        val reporter = RecordStatReporter.errorReporter(9)
        RecordStatReporter.setExtras(mapOf(
            "error_info" to "notifyRecordSDKError. itemId:${RecordStatReporter.itemIdText()} itemType:${RecordStatReporter.itemTypeText()}"
        ))
        ComponentStat.report(reporter)
        ToastUtils.showToast(getString(R.string.produce_sdk_error))
        finish()
    }

    override fun notifyProgress(position: Int, duration: Int) {
        // 进度越过倒计时点时收起提示
        if (lastProgress < countDownMs && countDownMs <= position && viewModel.songType.value != SongType.WITHOUT_MUSIC) {
            hideHeadsetTip()
            hideGuideTip(false)
        }
        // Updated after the check so the crossing fires once: with countDownMs 8000, ticks at 7900
        // then 8100 hide the tips, and the next tick starting from 8100 does not.
        lastProgress = position
        recordPage?.updateProgress(position, duration, false)
        binding.seekBarIndicator.setProgress(position, duration)
        // Both labels are formatted from milliseconds.
        binding.progressTv.text = TimeFormatter.formatDuration(position.toLong())
        binding.durationTv.text = TimeFormatter.formatDuration(duration.toLong())
    }

    override fun notifyFinish() {
        StatManager.current()?.setFinishState(1)

        // An id is 0 when the related climax or without-music item is absent, and also when
        // recordInfo or the item is missing, through the elvis operators below.
        val mergeItemId1 = if (viewModel.hasClimaxItem()) {
            viewModel.recordInfo.value?.relatedItems?.climaxItem?.itemId
        } else 0L
        val mergeItemId2 = if (viewModel.hasWithoutMusicItem()) {
            viewModel.recordInfo.value?.relatedItems?.withoutMusicItem?.itemId
        } else 0L

        // With no current detail, nothing is handed to the view model.
        viewModel.currentDetail()?.let { detail ->
            runSafely {
                viewModel.onRecordFinish(detail, mergeItemId1 ?: 0L, mergeItemId2 ?: 0L)
            }
        }
    }

    override fun notifyRestart() {
        recordPage?.restart()
        resetCountDownMark()
    }

    override fun getCountDownAndSingTime(position: Int): Triple<Int, Int, Int> {
        // Zeros when no page is set, matching the 0 fallbacks used for countDownMs.
        return recordPage?.getCountDownAndSingTime(position) ?: Triple(0, 0, 0)
    }

    private fun resetCountDownMark() {
        countDownStart = 0
        countDownOffset = 0L
        countDownMarked = false
    }

    override fun notifyMarkCountDown(startMillis: Int, endMillis: Int, curMillis: Int) {
        // Only the first mark of a WITHOUT_MUSIC take is stored; for example, start 5000 and end
        // 8000 give an offset of 3000, and the countdown overlay is hidden 3200 ms later.
        if (viewModel.songType.value == SongType.WITHOUT_MUSIC && !countDownMarked) {
            countDownMarked = true
            countDownStart = startMillis
            countDownOffset = (endMillis - startMillis).toLong()
            binding.root.postDelayed({ recordPage?.hideCountDownBeforeStart() }, 3200L)
        }
        // Every mark, stored or not, is forwarded to the current page.
        recordPage?.markCountDown(startMillis, endMillis, curMillis)
    }

    override fun getCurrentSongType(): SongType = viewModel.songType.value ?: SongType.NONE

    override fun canPlayOriginal(): Boolean {
        // True only when an original track exists and the original voice is currently off.
        return hasOriginalTrack() && !(viewModel.originalVoiceOn.value ?: false)
    }

    private fun showHeadsetTip() {
        binding.headsetTipView.fadeIn()
    }

    private fun hideHeadsetTip() {
        binding.headsetTipView.fadeOut()
    }

    private fun showGuideTip() {
        // Suppressed for WITHOUT_MUSIC and after the user closed the tip or the view model
        // disabled the guide.
        if (autoFinishEnabled && viewModel.songType.value != SongType.WITHOUT_MUSIC) {
            binding.guideTipView.show()
        }
    }

    private fun hideGuideTip(animate: Boolean) {
        binding.guideTipView.hide(animate)
    }

    private fun hideViews(vararg views: View) {
        setViewsVisibility(View.GONE, *views)
    }

    /**
     * Applies the same visibility to every view passed, in order; hideViews uses GONE, so hidden
     * views give up their layout space.
     */
    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    /** 权限逻辑 ****************************************************************/

    internal fun startRecordingIfPermitted() {
        // Without RECORD_AUDIO, the permission is requested and loading waits for the grant
        // handler or the next resume.
        if (!PermissionRequest.hasPermissions(this, requiredPermissions)) {
            PermissionRequest.requestPermissions2(this, requiredPermissions)
            return
        }
        fetchRecordInfo()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to PermissionRequest together with this activity, alongside the
        // annotated grant and deny handlers for request code 100.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @PermissionGranted(requestCode = 100)
    private fun onSmsPermissionGrant() {
        fetchRecordInfo()
    }

    @PermissionDenied(requestCode = 100)
    private fun onSmsPermissionDenied() {
        // A true rationale result shows permissionDialog2, built by GoToSettingDialogProvider;
        // otherwise permissionDialog is shown.
        if (PermissionRequest.shouldShowRationale(this, requiredPermissions)) {
            permissionDialog2.showWithHint()
        } else {
            permissionDialog.showWithHint()
        }
    }

    /* ********************************************************************************************************************** */

    private fun onRecordClick() {
        // Start, pause and resume are all decided inside recordContext; the UI follows through the
        // notify callbacks.
        recordContext.toggleRecord()
    }

    internal fun onFinishClick() {
        finishDialog.showWithHint()
    }

    private fun onRestartClick() {
        restartDialog.showWithHint()
    }

    private fun onOriginalClick() {
        // 没有原唱数据时不处理
        if (!hasOriginalTrack()) return
        viewModel.toggleOriginalVoice()
    }

    private fun onSettingClick() {
        recordContext.openSetting()
    }

    private fun onTipClick() {
        hideGuideTip(true)
    }

    private fun onTipCloseClick() {
        // Closing the tip disables it for the rest of this screen, unlike tapping it, which only
        // hides it with animation.
        autoFinishEnabled = false
        hideGuideTip(false)
    }

    private fun openFeedback() {
        // A running take is paused with reason 1 before the feedback screen opens, and click 701
        // is reported.
        if (recordContext.isRecording()) {
            recordContext.pauseRecord(1)
        }
        FeedbackHelper.open(this, 1, 1)
        RecordStatReporter.setClickAction(701)
        ComponentStat.report(RecordStatReporter.feedbackReporter(1))
    }

    private fun setupLyricPager(page: RecordPagerAdapter) {
        // Page titles are matched against these strings to work out which song type a selected
        // page holds.
        val soloTitle = getString(R.string.produce_solo)
        val climaxTitle = getString(R.string.produce_apex)
        val withoutMusicTitle = getString(R.string.produce_without_music)

        // A limit of 2 keeps up to two pages on each side alive, so with three pages none is
        // destroyed when switching.
        binding.lyricViewPager.offscreenPageLimit = 2
        binding.lyricViewPager.adapter = page
        // The page of the type being sung is shown before page changes count as the user's choice.
        showLyricPage(viewModel.songType.value ?: songType)
        binding.lyricViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Selecting a page makes it the playback target and counts as the user's type
                // choice; titles that match none of the three strings change only recordPage.
                recordPage = page.getPage(position) as PlaybackCallback?
                when (page.getPageTitle(position)?.toString()) {
                    soloTitle -> onSongTypeSelected(SongType.ORIGINAL, true)
                    climaxTitle -> onSongTypeSelected(SongType.CLIMAX, true)
                    withoutMusicTitle -> onSongTypeSelected(SongType.WITHOUT_MUSIC, true)
                }
            }
        })
        // Page 0 is the initial playback target until a page selection or viewModel.lyricPage
        // replaces it.
        recordPage = page.getPage(0) as PlaybackCallback?
        binding.recordTab.setupWithViewPager(binding.lyricViewPager)
        binding.recordTab.setTabProvider(page)
        // A single page hides the tabs; with several, a positive activityId switches to CLIMAX
        // without counting it as a user choice.
        if (page.count < 2) {
            binding.recordTab.visibility = View.GONE
        } else {
            binding.recordTab.visibility = View.VISIBLE
            if (activityId > 0) {
                onSongTypeSelected(SongType.CLIMAX, false)
            }
        }
        // Each tab click re-reports the current item id and type.
        binding.recordTab.setOnTabClickListener { _, _ -> reportItemStats() }
    }

    private fun isSingSourceSpecial(): Boolean {
        return when (singSource) {
            7, 8, 9, 10 -> true
            else -> false
        }
    }

    private fun hideControlButtons() {
        hideViews(binding.buttonStart, binding.buttonStartReal, binding.buttonFinish, binding.buttonRestart, binding.buttonSetting, binding.buttonOriginal)
    }

    private fun reportItemStats() {
        viewModel.currentDetail()?.let { item ->
            val finalItemId = item.itemId ?: itemId
            val finalItemType = item.itemType?.ordinal ?: songType.ordinal

            RecordStatReporter.session()?.setItemId(finalItemId)
            RecordStatReporter.session()?.setItemType(finalItemType)
            StatManager.current()?.setItemId(finalItemId)
            StatManager.current()?.setItemType(finalItemType)
        }
    }

    private fun mixAudio(finalOutput: Resource?, signalOutput: Resource?) {
        // Both mix outputs are written into the recorder's work directory under fixed names, so
        // each mix replaces the previous files.
        val dir = recordContext.getWorkDir()
        val finalOut = dir + File.separator + "finalOut.m4a"
        val finalSignalOut = dir + File.separator + "finalSignalOut.m4a"

        var outputPath: String? = null
        var outputSignalPath: String? = null

        // 清唱不带伴奏
        if (viewModel.songType.value != SongType.WITHOUT_MUSIC && finalOutput != null) {
            // Accompaniment paths stay null for WITHOUT_MUSIC or when the final resource has no
            // file; with a final file but no signal file, the signal path becomes an empty string.
            finalOutput.getFile()?.let { file ->
                outputPath = file.absolutePath
                outputSignalPath = signalOutput?.getFile()?.absolutePath ?: ""
            }
        }

        // Loudness falls back to an empty string when no detail is loaded.
        val loudness = viewModel.currentDetail()?.loudness ?: ""
        recordContext.startMix(outputPath, outputSignalPath, finalOut, finalSignalOut, loudness)
    }
}
