package com.ralsavo.songplay

import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.view.Window
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.util.AudioFocusHelper
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.common.f
import sg.bigo.common.ThreadUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

object SongPlayer {

    // ── 常量 ───────────────────────────────────────────────────────────────────
    private const val TAG = "SongPlayer"
    /**
     * Milliseconds, so 60 gives about 16 progress events per second.
     */
    private const val TIMER_PERIOD = 60L

    // ── 播放器状态 ─────────────────────────────────────────────────────────────
    @Volatile
    var state: Int = 0
        set(value) {
            // The progress timer thread reads state without a lock. Position and seek need state 3
            // or 4, and resume needs 2 or 4.
            field = value
            SLog.logDebug(TAG, "set state:$field")
        }
    // ── mediaplayer ──────────────────────────────
    var mediaPlayer: MediaPlayer? = null
    var currentPlayId: Long = -1
    var currentRes: LocalResource? = null
    /**
     * play() post-increments this, so ids run 0, 1, 2 and so on.
     */
    private var playSeq = 0L
    var mediaInfo: Int = 0

    // ── 歌词 ───────────────────────────────────────────────────────────────────
    val lyricCache = mutableMapOf<String, LyricInfo>()

    // ── 后台线程 ───────────────────────────────────────────────────────────────
    private val playThread = HandlerThread("song_play").apply { start() }
    private val playHandler = Handler(playThread.looper)

    private val threadScope: CoroutineDispatcher = playHandler.asCoroutineDispatcher("song_play_scope")
    /**
     * resetPlayer replaces this scope, so read it each time instead of keeping a reference.
     */
    lateinit var scope: CoroutineScope
        private set

    /**
     * Property initializers and init blocks run top to bottom, so this block must stay below
     * threadScope. Moved higher, it would see a null dispatcher.
     */
    init {
        initThreadScope()
    }

    /**
     * Read once when SongPlayer is first used, so later setting changes are not seen.
     */
    private val nervEnabled: Boolean = SettingRepo.enableNervForPlay()

    // ── 平台监听器 ─────────────────────────────────────────────────────────────
    private val completionListener = MediaPlayer.OnCompletionListener {
        SLog.logDebug(TAG, "completionListener onCompletion it:$it")
        // The timer stops first, so no further progress ticks are scheduled after the end.
        stopProgressTimer()
        onPlayEnd()
    }
    private val bufferingListener = MediaPlayer.OnBufferingUpdateListener { _, percent ->
        SLog.logDebug(TAG, "setOnBufferingUpdateListener percent:$percent")
    }
    private val preparedListener = MediaPlayer.OnPreparedListener {
        SLog.logDebug(TAG, "onPrepared")
        state = 2
        currentRes?.let { dispatchSongStart(it) }
    }
    private val errorListener: MediaPlayer.OnErrorListener = MediaPlayer.OnErrorListener { _, what, extra ->
        SLog.logDebug(TAG, "onError what:$what extra:$extra")
        dispatchSongError(currentRes, errorCode = what, t = null)
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        true
    }
    private val infoListener = MediaPlayer.OnInfoListener { _, what, extra ->
        SLog.logDebug(TAG, "onInfo what:$what extra:$extra")
        // Info events are dropped in state 4. With no current resource, returning false reports
        // the event as unhandled.
        if (state != 4) {
            dispatchMediaInfoChange(currentRes ?: return@OnInfoListener false, what)
        }
        true
    }
    private val audioFocusHelper = AudioFocusHelper({ pause() })

    val listeners = ArrayList<SongCallback>()

    var playerCallback: SongPlayerCallback? = null
    var progressEnabled = false
    var windowRef: WeakReference<Window>? = null
        private set

    private var windowListener: SongCallback? = null
    private var progressTimer: Timer? = null
    private var progressTask: ProgressTimerTask? = null

    // ── 对外接口 ───────────────────────────────────────────────────────────────

    // region 播放控制

    // 开始播放的方法
    @Synchronized
    fun play(
        res: LocalResource,
        source: Int,
        lyricData: Long? = null,
        lyricText: String? = null,
        fromNative: Boolean = false,
    ): Long {
        if (currentRes == res) {
            SLog.infoFlagged(TAG, "play same song, resId = [${res.key}]")
            // For native callers the lyric data is passed on first. Then state 3 resends start and
            // state 4 resends progress, and neither replays the song.
            if (fromNative) {
                scope.launch { playWithInfo(lyricData, lyricText) }
                when {
                    state == 3 -> { dispatchSongStart(res); return currentPlayId }
                    state == 4 -> { dispatchProgress(getPosition(), getDuration()); return currentPlayId }
                }
            }
            // Otherwise the same song restarts only from state 2 or 4. Any other state just
            // returns the existing id.
            if (state == 2 || state == 4) {
                scope.launch { replayCurrent(res) }
            }
            return currentPlayId
        }
        // Work queued for the previous song is cancelled before a new id is handed out.
        resetPlayer()
        val id = playSeq++
        scope.launch { playNew(res, id, source, lyricData, lyricText) }
        SLog.infoFlagged(TAG, "play, state = [$state]")
        return id
    }

    fun isNervEnabled() = nervEnabled

    fun getPreparedListener() = preparedListener
    fun getCompletionListener() = completionListener
    fun getBufferingListener() = bufferingListener
    fun getErrorListener() = errorListener
    fun getInfoListener() = infoListener
    fun getAudioFocusHelper() = audioFocusHelper

    fun getWindow(): Window? = windowRef?.get()

    fun setWindow(window: Window?) {
        // A null window keeps the previous reference, yet the window listener is still replaced.
        // The old one is removed before the new one is added.
        if (window != null) {
            windowRef = WeakReference(window)
        }
        listeners.remove(windowListener)
        val listener = WindowSongCallback()
        windowListener = listener
        addListener(listener)
    }

    fun getDuration(): Int {
        // Outside states 3 and 4, or when the player throws, this returns 0.
        if (state == 4 || state == 3) {
            try {
                return mediaPlayer?.duration ?: 0
            } catch (exception: Exception) {
                SLog.errorFlagged(TAG, "mediaPlayer error")
            }
        }
        return 0
    }
    fun getPosition(): Int {
        if (state == 4 || state == 3) {
            try {
                return mediaPlayer?.currentPosition ?: 0
            } catch (exception: Exception) {
                SLog.errorFlagged(TAG, "mediaPlayer error")
            }
        }
        return 0
    }
    fun getCurrentResKey() = currentRes?.let { ResourceRepository.getLocalPath(it) }
    fun getCurrentResId() = currentRes?.key ?: "null"

    fun isFileValid(file: File) = f.w(file)

    private fun resetPlayer() {
        // A cancelled scope cannot launch again, so a fresh one is created straight after. All
        // pending work for the previous song is dropped.
        scope.cancel()
        initThreadScope()
        currentRes?.let { ResourceRepository.cancel(it) }
    }

    private fun initThreadScope() { scope = CoroutineScope(threadScope) }

    private suspend fun playWithInfo(lyricData: Long?, lyricText: String?) {

    }

    private suspend fun replayCurrent(resource: LocalResource) {

    }

    private suspend fun playNew(resource: LocalResource, playSeq: Long, source: Int, lyricData: Long?, lyricDataText: String?) {

    }

    private suspend fun stopInner(byUser: Boolean = true) {
        withContext(threadScope) {
        }
    }

    fun stop() {
        if (currentRes == null) {
            return
        }
        resetPlayer()
        scope.launch { stopInner() }
    }

    private suspend fun pauseInner() {
        withContext(threadScope) {
        }
    }

    fun pause() {
        if (currentRes == null) {
            return
        }
        resetPlayer()
        scope.launch { pauseInner() }
    }

    private suspend fun resumeInner() {
        withContext(threadScope) {
        }
    }

    fun resume() {
        // Unlike pause and stop, resume keeps pending work, and it acts only from state 2 or 4.
        val resource = currentRes ?: return
        if (state != 2 && state != 4) {
            SLog.infoFlagged(TAG, "resume but state is invalid, state = [$state], resId = [${resource.key}]")
            return
        }
        scope.launch { resumeInner() }
    }

    private suspend fun seekToPosition(targetPosition: Int) {

    }

    fun seekTo(pos: Int) {
        if (state != 4 && state != 3) {
            return
        }
        scope.launch { seekToPosition(pos) }
    }

    fun addListener(listener: SongCallback) { ThreadUtils.runOnMainThread(AddListenerTask(listener)) }
    fun removeListener(listener: SongCallback) { ThreadUtils.runOnMainThread(RemoveListenerTask(listener)) }
    // endregion

    // region 回调分发

    private suspend fun onPlayEndInner() {

    }

    fun onPlayEnd() { scope.launch { onPlayEndInner() } }

    // endregion

    // region 生命周期与资源管理

    fun stopProgressTimer() {
        if (progressEnabled) {
            // A cancelled Timer cannot schedule again, so both are dropped and startProgressTimer
            // builds new ones.
            progressTimer?.cancel()
            progressTask?.cancel()
            progressTask = null
            progressTimer = null
        }
    }

    private fun startProgressTimer() {
        if (progressEnabled) {
            // Stopping first keeps a single timer. The first tick fires at once, then one every
            // TIMER_PERIOD.
            stopProgressTimer()
            progressTimer = Timer()
            val task = ProgressTimerTask()
            progressTask = task
            progressTimer?.schedule(task, 0, TIMER_PERIOD)
        }
    }


    // endregion

    // region 事件分发

    fun dispatchPrepareStart(res: LocalResource) { SLog.logDebug(TAG, "dispatchPrepareStart() called  with: res = [$res]"); ThreadUtils.runOnMainThread(PrepareNotifier(res)) }

    fun dispatchPrepareEnd(res: LocalResource) { SLog.logDebug(TAG, "dispatchPrepareEnd() called  with: res = [$res]"); ThreadUtils.runOnMainThread(FinishNotifier(res)) }

    fun dispatchSongLyricInfo(lyricInfo: LyricInfo) {
        SLog.logDebug(TAG, "dispatchSongLyricInfo() called  with: lyricInfo = [$lyricInfo]")
        ThreadUtils.runOnMainThread(LyricNotifier(lyricInfo))
    }
    fun dispatchMediaInfoChange(res: LocalResource, mediaInfo: Int) {
        SLog.logDebug(TAG, "dispatchMediaInfoChange() called  with: res = [$res], mediaInfo = [$mediaInfo]")
        ThreadUtils.runOnMainThread(MediaInfoTask(res, mediaInfo))
    }

    fun dispatchSongStop(res: LocalResource, byUser: Boolean) {
        SLog.logDebug(TAG, "dispatchSongStop() called  with: res = [$res]")
        ThreadUtils.runOnMainThread(StopNotifier(res, byUser))
    }

    fun dispatchSongPause(res: LocalResource) {
        SLog.logDebug(TAG, "dispatchSongPause() called  with: res = [$res]")
        // Progress stops before listeners hear of the pause.
        stopProgressTimer()
        ThreadUtils.runOnMainThread(PauseNotifier(res))
    }

    private fun dispatchSongError(res: LocalResource?, errorCode: Int = 1, t: Throwable? = null) {
        SLog.logDebug(TAG, "dispatchSongError() called  with: res = [$res], errorCode = [$errorCode], t = [$t]")
        stopProgressTimer()
        ThreadUtils.runOnMainThread(ErrorNotifier(res, errorCode, t))
    }

    private fun dispatchSongStart(res: LocalResource) {
        SLog.logDebug(TAG, "dispatchSongStart() called  with: res = [$res]")
        startProgressTimer()
        ThreadUtils.runOnMainThread(PlayNotifier(res))
    }

    class ProgressTimerTask : TimerTask() {
        override fun run() {
            // A tick sends nothing unless the state is still 3 and progress is still enabled.
            if (progressEnabled && state == 3) {
                dispatchProgress(getPosition(), getDuration())
            }
        }
    }
    private fun dispatchProgress(position: Int, duration: Int) { ThreadUtils.runOnMainThread(ProgressNotifier(position, duration)) }

    // endregion

}
