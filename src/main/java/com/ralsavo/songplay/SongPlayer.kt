/*
 * Plays one song at a time on a dedicated handler thread: public calls launch coroutines on a
 * scope bound to that thread, and a new-song play, pause and stop first cancel and recreate the
 * scope so earlier queued work is dropped. A new song is either wrapped in a Nerv proxy URL and
 * prepared asynchronously, or downloaded to a file, prepared synchronously and started. The
 * integer state decides which calls take effect. Events go both directly to the single
 * playerCallback and, through Runnables posted to the main thread, to the listeners list. A timer
 * polls the position while a song plays and progress is enabled.
 */
package com.ralsavo.songplay

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.view.Window
import androidx.lifecycle.Observer
import com.ralsavo.R
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.resource.api.local.LyricResource
import com.ralsavo.util.AudioFocusHelper
import com.ralsavo.util.SLog
import com.ralsavo.util.headset.HeadSetObserver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.common.AppContext
import sg.bigo.common.FileUtils
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils
import sg.bigo.nerv.Nerv
import sg.bigo.nerv.NervController
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

object SongPlayer {

    // ── 常量 ───────────────────────────────────────────────────────────────────
    private const val TAG = "SongPlayer"
    /**
     * Poll period in milliseconds for Timer.schedule; the first poll runs at once.
     */
    private const val TIMER_PERIOD = 60L

    // ── 播放器状态 ─────────────────────────────────────────────────────────────
    @Volatile
    var state: Int = 0
        set(value) {
            // Values set by this object: 0 at start and after a failed load, 1 preparing, 2
            // prepared, 3 started, 4 paused, 5 stopped or failed.
            field = value
            SLog.logDebug(TAG, "set state:$field")
        }
    // ── mediaplayer ──────────────────────────────
    var mediaPlayer: MediaPlayer? = null
    /**
     * -1 means no session; stopInner restores it.
     */
    var currentPlayId: Long = -1
    /**
     * play compares against this with ==, so an equal resource counts as the same song; null makes
     * stop and pause return early.
     */
    var currentRes: LocalResource? = null
    /**
     * Post-incremented per new song, so the first id is 0, the next 1, and ids are not reused.
     */
    private var playSeq = 0L
    /**
     * Holds the source given to play; it is passed back as the last Int argument of playerCallback
     * calls.
     */
    var mediaInfo: Int = 0

    // ── 歌词 ───────────────────────────────────────────────────────────────────
    val lyricCache = mutableMapOf<String, LyricInfo>()

    // ── 后台线程 ───────────────────────────────────────────────────────────────
    private val playThread = HandlerThread("song_play").apply { start() }
    private val playHandler = Handler(playThread.looper)

    /**
     * Every coroutine and withContext block here runs on the song_play thread, so player calls
     * never run at the same time as each other.
     */
    private val threadScope: CoroutineDispatcher = playHandler.asCoroutineDispatcher("song_play_scope")
    /**
     * Replaced by initThreadScope after each cancel, because a cancelled scope cannot run new
     * launches.
     */
    lateinit var scope: CoroutineScope
        private set

    /**
     * Initializers run in declaration order, so threadScope exists here and scope is set before
     * any public call.
     */
    init {
        initThreadScope()
        // Unplugging the headset pauses the song, as a device's own players do.
        ThreadUtils.runOnMainThread { HeadSetObserver.headsetState.observeForever(Observer { if (it == false) pause() }) }
    }

    /**
     * Read once, when SongPlayer is first used; later setting changes do not switch the path.
     */
    private val nervEnabled: Boolean = SettingRepo.enableNervForPlay()

    // ── 平台监听器 ─────────────────────────────────────────────────────────────
    private val completionListener = MediaPlayer.OnCompletionListener {
        SLog.logDebug(TAG, "completionListener onCompletion it:$it")
        stopProgressTimer()
        onPlayEnd()
    }
    private val bufferingListener = MediaPlayer.OnBufferingUpdateListener { _, percent ->
        SLog.logDebug(TAG, "setOnBufferingUpdateListener percent:$percent")
    }
    /**
     * Registered only in prepareByUrl; MediaPlayer.create on the file path returns an already
     * prepared player.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        SLog.logDebug(TAG, "onPrepared")
        if (state != 4) state = 2
        currentRes?.let { dispatchPrepareEnd(it) }
        // After preparation, playback starts through the same path as resume, unless the song
        // was paused while preparing.
        if (state == 2) scope.launch { resumeInner() }
    }
    /**
     * Returning true marks the error handled, so MediaPlayer does not then call the completion
     * listener; state is not changed here.
     */
    private val errorListener: MediaPlayer.OnErrorListener = MediaPlayer.OnErrorListener { _, what, extra ->
        SLog.logDebug(TAG, "onError what:$what extra:$extra")
        dispatchSongError(currentRes, errorCode = what, t = null)
        true
    }
    /**
     * While paused, info events are dropped; with no current resource the listener returns false
     * and dispatches nothing.
     */
    private val infoListener = MediaPlayer.OnInfoListener { _, what, extra ->
        SLog.logDebug(TAG, "onInfo what:$what extra:$extra")
        if (state != 4) {
            dispatchMediaInfoChange(currentRes ?: return@OnInfoListener false, what)
        }
        true
    }
    /**
     * Its callback pauses playback; focus is requested in resumeInner and abandoned after a pause
     * or stop.
     */
    private val audioFocusHelper = AudioFocusHelper({ pause() })

    /**
     * addListener and removeListener post their changes to the main thread, where MediaInfoTask
     * also iterates this list.
     */
    val listeners = ArrayList<SongCallback>()

    /**
     * Called directly on the play thread, unlike the listeners, which are reached by posting.
     */
    var playerCallback: SongPlayerCallback? = null
    /**
     * Checked both when the timer would start and on every tick.
     */
    var progressEnabled = false
    var windowRef: WeakReference<Window>? = null
        private set

    /**
     * The KeepScreenOnCallback installed by the latest setWindow.
     */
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
        // Same song: a native caller gets lyrics refetched, and while playing or paused gets start
        // or progress re-sent and returns. Otherwise a prepared or paused song goes through
        // replayCurrent; any other state just returns the current id.
        if (currentRes == res) {
            SLog.infoFlagged(TAG, "play same song, resId = [${res.getKey()}]")
            if (fromNative) {
                scope.launch { playWithInfo(lyricData, lyricText) }
                when {
                    state == 3 -> { dispatchSongStart(res); return currentPlayId }
                    state == 4 -> { dispatchProgress(getPosition(), getDuration()); return currentPlayId }
                }
            }
            if (state == 2 || state == 4) {
                scope.launch { replayCurrent(res) }
            }
            return currentPlayId
        }
        // Cancels the previous song's queued work before the new one is queued; the old player is
        // stopped inside playNew.
        resetPlayer()
        // The id is returned at once, e.g. 3, while currentPlayId becomes 3 only when playNew
        // runs.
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

    /**
     * A null window keeps the old reference but still swaps the callback: the old one is removed
     * directly, the new one added by a main-thread post.
     */
    fun setWindow(window: Window?) {
        if (window != null) {
            windowRef = WeakReference(window)
        }
        listeners.remove(windowListener)
        val listener = KeepScreenOnCallback()
        windowListener = listener
        addListener(listener)
    }

    /**
     * Only started or paused players are asked; a prepared song in state 2 reports 0, and a
     * throwing player call is logged and gives 0.
     */
    fun getDuration(): Int {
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
    /**
     * Local path of the current resource, or null; playNew hands it to the Nerv proxy.
     */
    fun getCurrentResKey() = currentRes?.let { ResourceRepository.getLocalPath(it) }
    fun getCurrentResId() = currentRes?.getKey() ?: "null"

    fun isFileValid(file: File) = FileUtils.isFileValid(file)

    /**
     * Cancelling drops every coroutine queued by earlier calls; a new scope is made at once so the
     * caller's next launch runs, and any repository work for the current resource is cancelled.
     */
    private fun resetPlayer() {
        scope.cancel()
        initThreadScope()
        currentRes?.let { ResourceRepository.cancel(it) }
    }

    private fun initThreadScope() { scope = CoroutineScope(threadScope) }

    /**
     * Only runs when lyricData is present; lyricText is used as the lyric URL.
     */
    private suspend fun playWithInfo(lyricData: Long?, lyricText: String?) {
        lyricData?.let {
            downloadLyrics(it, lyricText)
        }
    }

    /**
     * Reports onSongEnd under the unchanged play id, then starts from the player's current
     * position without seeking.
     */
    private suspend fun replayCurrent(resource: LocalResource) {
        playerCallback?.onSongEnd(currentPlayId, resource, mediaInfo)
        resumeInner()
    }

    /**
     * The old session is stopped and reported before the new fields are set, so stop callbacks
     * carry the old id.
     */
    private suspend fun playNew(resource: LocalResource, playSeq: Long, source: Int, lyricData: Long?, lyricDataText: String?) {
        stopInner()
        currentRes = resource
        currentPlayId = playSeq
        mediaInfo = source
        playerCallback?.onMediaInfoChange(currentPlayId, resource, source)
        // If a newer call reset the scope meanwhile, lyrics and preparation are skipped and the
        // new fields stay set.
        if (!currentCoroutineContext().isActive) {
            SLog.info(TAG, "play but cancel, resId = [${resource.getKey()}]")
            return
        }
        playWithInfo(lyricData, lyricDataText)
        state = 1
        dispatchPrepareStart(resource)
        // With the proxy not ready the URL becomes "", and with no resource it is null; either way
        // this path falls to the failure branch with no download fallback.
        if (isNervEnabled()) {
            val wrappedUrl = getCurrentResKey()?.let { url ->
                if (!NervController.getInstance().isReady) "" else Nerv.wrapUrlWithLocalProxy(url)
            }
            SLog.info(TAG, "play, playUrl = $wrappedUrl, isPlayByNerv = ${isNervEnabled()}")
            if (!wrappedUrl.isNullOrEmpty()) {
                // Returns before playback; the prepared listener starts it later.
                prepareByUrl(wrappedUrl)
                return
            }
        } else {
            // File path: state stays 1 through prepareByFile, and resumeInner moves it straight to
            // 3.
            val playFile = download()
            SLog.info(TAG, "play, playFile = $playFile, isPlayByNerv = ${isNervEnabled()}")
            if (playFile != null && isFileValid(playFile)) {
                prepareByFile(playFile)
                resumeInner()
                return
            }
        }
        // Load failure: reports progress code 1 and error 6, then clears currentRes so playing the
        // same resource again starts fresh.
        SLog.error(TAG, "play but download fail, resId = ${resource.getKey()}, isPlayByNerv = ${isNervEnabled()}")
        playerCallback?.onSongProgress(currentPlayId, resource, 1, source)
        dispatchSongError(resource, 6)
        currentRes = null
        state = 0
    }

    /**
     * Cancellation is checked both before and after the suspending fetch, because a newer call may
     * reset the scope while it waits. Media info 1 is sent before fetching, 2 on success; any
     * failure returns null.
     */
    private suspend fun download(): File? {
        if (!currentCoroutineContext().isActive) {
            SLog.info(TAG, "download but cancel, resId = [${getCurrentResId()}]")
            return null
        }
        val resource = currentRes
        if (resource == null) {
            SLog.info(TAG, "download fail, resId = [null]")
            return null
        }
        dispatchMediaInfoChange(resource, 1)
        SLog.info(TAG, "start download, resId = [${resource.getKey()}]")
        val result = ResourceRepository.fetch(resource)
        if (!currentCoroutineContext().isActive) {
            SLog.info(TAG, "download final but cancel, resId = [${resource.getKey()}]")
            return null
        }
        SLog.info(TAG, "download final, result = [$result]")
        if (result is ApiResult.Success) {
            dispatchMediaInfoChange(resource, 2)
            return result.data
        }
        ToastUtils.showToast(
            ResourceUtils.getString(if (NetworkUtils.isConnected()) R.string.str_download_song_tail else R.string.net_nonetwork),
        )
        SLog.info(TAG, "download, state = [$state]")
        return null
    }

    private fun downloadLyrics(songId: Long, lyricUrl: String?) {
        lyricUrl?.let {
            // Cached lyrics are dispatched at once; otherwise the lyric is downloaded and
            // loaded, its loader keyed by the URL. A null URL does nothing.
            val cached = lyricCache[it]
            if (cached != null) {
                dispatchSongLyricInfo(cached)
            } else {
                val res = LyricResource(songId)
                // Download and load are only started here; this function does not suspend.
                ResourceRepository.download(res, it)
                ResourceRepository.load(res, LyricLoader(it))
            }
        }
    }

    /**
     * Does not stop, abandon focus or change state; used just before a new player is created.
     */
    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * A player call that throws (preparing, pausing, starting) sets state 5 and reports code 2.
     */
    private fun onPlayerFail(step: String, e: Throwable) {
        SLog.error(TAG, "$step fail", e)
        state = 5
        // Without a current resource only the state changes; nothing is reported.
        currentRes?.let {
            playerCallback?.onSongProgress(currentPlayId, it, 2, mediaInfo)
            dispatchSongError(it, 2, e)
        }
    }

    private suspend fun prepareByUrl(playUrl: String) {
        if (!currentCoroutineContext().isActive) {
            SLog.info(TAG, "prepare but cancel, resId = [${getCurrentResId()}]")
            return
        }
        SLog.info(TAG, "prepare, resId = [${getCurrentResId()}]")
        releasePlayer()
        try {
            // With no session, no player is created and mediaPlayer stays null.
            currentRes ?: return
            mediaPlayer = MediaPlayer().apply {
                setDataSource(playUrl)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnPreparedListener(preparedListener)
                setOnCompletionListener(completionListener)
                setOnBufferingUpdateListener(bufferingListener)
                setOnErrorListener(errorListener)
                setOnInfoListener(infoListener)
                // Prepares asynchronously; completion and errors arrive through the
                // listeners set above.
                prepareAsync()
            }
        } catch (e: Throwable) {
            onPlayerFail("prepare", e)
        }
    }

    /**
     * A missing file returns without changing state or reporting anything.
     */
    private suspend fun prepareByFile(file: File) {
        if (!currentCoroutineContext().isActive) {
            SLog.info(TAG, "prepare but cancel, resId = [${getCurrentResId()}]")
            return
        }
        if (!FileUtils.exists(file)) {
            SLog.info(TAG, "prepare but cancel, file isn't exists. resId = [${getCurrentResId()}]")
            return
        }
        SLog.info(TAG, "prepare, resId = [${getCurrentResId()}]")
        releasePlayer()
        try {
            // Only completion and error listeners are set here, so this path gets no prepared,
            // info or buffering events.
            mediaPlayer = MediaPlayer.create(AppContext.getContext(), Uri.fromFile(file))
            mediaPlayer?.apply {
                setOnCompletionListener(completionListener)
                setOnErrorListener(errorListener)
                SLog.info(TAG, "prepare success, duration = [$duration]")
            }
        } catch (e: Throwable) {
            onPlayerFail("prepare", e)
            return
        }
        SLog.info(TAG, "prepare, state = [$state]")
    }

    private suspend fun stopInner(byUser: Boolean = true) {
        // The isActive check makes a stop queued before a reset do nothing.
        withContext(threadScope) {
            if (!isActive) {
                SLog.info(TAG, "stopInner but cancel, resId = [${getCurrentResId()}]")
                return@withContext
            }
            SLog.info(TAG, "stopInner, resId = [${getCurrentResId()}]")
            // Errors from stop or release are only logged, so focus is still abandoned and the
            // reference cleared.
            mediaPlayer?.let { mp ->
                try {
                    stopProgressTimer()
                    if (mp.isPlaying) mp.stop()
                    mp.release()
                } catch (e: Throwable) {
                    SLog.error(TAG, "stopInner fail", e)
                }
                audioFocusHelper.abandonFocus()
                mediaPlayer = null
            }
            // State 5 and the cleared session fields apply even with no player; listeners
            // receive byUser unchanged.
            state = 5
            // Reported before the fields below are cleared, so callbacks see the stopped song and
            // id.
            currentRes?.let {
                playerCallback?.onSongStop(currentPlayId, it, byUser, mediaInfo)
                dispatchSongStop(it, byUser)
            }
            currentRes = null
            currentPlayId = -1L
            SLog.info(TAG, "stopInner, state = [$state]")
        }
    }

    /**
     * No-op without a session; the reset drops queued prepare, resume or seek work before the stop
     * runs.
     */
    fun stop() {
        if (currentRes == null) {
            return
        }
        resetPlayer()
        scope.launch { stopInner() }
    }

    private suspend fun pauseInner() {
        withContext(threadScope) {
            if (!isActive) {
                SLog.info(TAG, "pauseInner but cancel, resId = [${getCurrentResId()}]")
                return@withContext
            }
            SLog.info(TAG, "pauseInner, resId = [${getCurrentResId()}]")
            // A player that is not playing, for example still preparing, is not paused, yet state
            // 4 is set; the prepared listener then keeps it instead of starting.
            mediaPlayer?.let { mp ->
                if (mp.isPlaying) {
                    try {
                        mp.pause()
                        audioFocusHelper.abandonFocus()
                    } catch (e: Throwable) {
                        // State 4 is never set on failure.
                        onPlayerFail("pauseInner", e)
                        return@withContext
                    }
                }
            }
            state = 4
            currentRes?.let {
                playerCallback?.onSongPause(currentPlayId, it, mediaInfo)
                dispatchSongPause(it)
            }
            SLog.info(TAG, "pauseInner, state = [$state]")
        }
    }

    /**
     * Also called by the headset observer and the audio focus helper.
     */
    fun pause() {
        if (currentRes == null) {
            return
        }
        resetPlayer()
        scope.launch { pauseInner() }
    }

    private suspend fun resumeInner() {
        withContext(threadScope) {
            if (!isActive) {
                SLog.info(TAG, "resumeInner but cancel, resId = [${getCurrentResId()}]")
                return@withContext
            }
            SLog.info(TAG, "resumeInner, resId = [${getCurrentResId()}]")
            // Focus is requested before start.
            mediaPlayer?.let { mp ->
                audioFocusHelper.requestFocus()
                try {
                    mp.start()
                } catch (e: Throwable) {
                    // Failure skips state 3.
                    onPlayerFail("resumeInner", e)
                    return@withContext
                }
            }
            // seekTo and onPlayEndInner treat state 3 as playing.
            state = 3
            // dispatchSongStart also starts the progress timer.
            currentRes?.let {
                playerCallback?.onSongStart(currentPlayId, it, mediaInfo)
                dispatchSongStart(it)
            }
            SLog.info(TAG, "resumeInner, state = [$state]")
        }
    }

    fun resume() {
        val resource = currentRes ?: return
        // Only prepared or paused songs resume; no reset is done, so queued work stays.
        if (state != 2 && state != 4) {
            SLog.infoFlagged(TAG, "resume but state is invalid, state = [$state], resId = [${resource.getKey()}]")
            return
        }
        scope.launch { resumeInner() }
    }

    /**
     * While playing, resumeInner runs again after the seek, re-sending start and restarting the
     * timer; while paused it only seeks.
     */
    private suspend fun seekToPosition(targetPosition: Int) {
        mediaPlayer?.seekTo(targetPosition)
        if (state == 3) {
            resumeInner()
        }
    }

    fun seekTo(pos: Int) {
        if (state != 4 && state != 3) {
            return
        }
        scope.launch { seekToPosition(pos) }
    }

    // The names other parts call these by.
    fun attachWindow(window: Window?) = setWindow(window)
    /**
     * Turning this on starts no timer; one starts at the next start dispatch, while turning it off
     * silences ticks without stopping the timer.
     */
    fun setActive(active: Boolean) { progressEnabled = active }
    fun playState() = state
    fun getPlayState() = state
    fun playId() = currentPlayId
    fun currentSong() = currentRes
    fun playPosition() = getPosition()

    /**
     * Posted to the main thread; AddListenerTask ignores a listener already present.
     */
    fun addListener(listener: SongCallback) { ThreadUtils.runOnMainThread(AddListenerTask(listener)) }
    fun removeListener(listener: SongCallback) { ThreadUtils.runOnMainThread(ListRemover(listener)) }
    // endregion

    // region 回调分发

    private suspend fun onPlayEndInner() {
        SLog.info(TAG, "onPlayEnd, state = [$state]")
        // A completion that arrives after a pause or stop is ignored; otherwise byUser is false.
        if (state == 3) {
            stopInner(false)
        }
    }

    /**
     * Launched in the current scope, so a reset before it runs drops it.
     */
    fun onPlayEnd() { scope.launch { onPlayEndInner() } }

    // endregion

    // region 生命周期与资源管理

    fun stopProgressTimer() {
        if (progressTimer != null || progressTask != null) {
            progressTimer?.cancel()
            progressTask?.cancel()
            progressTask = null
            progressTimer = null
        }
    }

    /**
     * Replaces any running timer; at 60 ms a 180000 ms song gives about 3000 ticks.
     */
    private fun startProgressTimer() {
        if (progressEnabled) {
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
        ThreadUtils.runOnMainThread(StopNotifier(res))
    }

    fun dispatchSongPause(res: LocalResource) {
        SLog.logDebug(TAG, "dispatchSongPause() called  with: res = [$res]")
        stopProgressTimer()
        ThreadUtils.runOnMainThread(PauseNotifier(res))
    }

    /**
     * The return inside the argument makes a null resource stop the timer and post nothing; codes
     * used here are MediaPlayer's what, 2 for a player call failure and 6 for a load failure.
     */
    internal fun dispatchSongError(res: LocalResource?, errorCode: Int = 1, t: Throwable? = null) {
        SLog.logDebug(TAG, "dispatchSongError() called  with: res = [$res], errorCode = [$errorCode], t = [$t]")
        stopProgressTimer()
        ThreadUtils.runOnMainThread(ErrorNotifier(res ?: return, errorCode, t))
    }

    private fun dispatchSongStart(res: LocalResource) {
        SLog.logDebug(TAG, "dispatchSongStart() called  with: res = [$res]")
        startProgressTimer()
        ThreadUtils.runOnMainThread(PlayNotifier(res))
    }

    /**
     * Runs on the Timer's own thread and re-checks both conditions on each tick.
     */
    class ProgressTimerTask : TimerTask() {
        override fun run() {
            if (progressEnabled && state == 3) {
                dispatchProgress(getPosition(), getDuration())
            }
        }
    }
    private fun dispatchProgress(position: Int, duration: Int) { ThreadUtils.runOnMainThread(ProgressNotifier(position, duration)) }

    // endregion

}
