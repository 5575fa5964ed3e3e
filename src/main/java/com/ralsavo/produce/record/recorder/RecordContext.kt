package com.ralsavo.produce.record.recorder

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.localaudiosdk.AudioRecorderImpLocalsdk2
import com.ralsavo.produce.record.AudioRecordActivity
import com.ralsavo.produce.record.AudioRecordSettingFragment
import com.ralsavo.produce.record.AudioRecordViewModel
import com.ralsavo.produce.record.NotifyFinishAction
import com.ralsavo.util.headset.HeadSetUtil
import sg.bigo.media.localaudiosdk.LocalAudioSdk
import sg.bigo.media.localaudiosdk.RecordCallback
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Records the take of the record screen through the app's recorder (the local audio SDK): the microphone over the
 * page's accompaniment, paused, resumed, restarted and finished from the screen, then mixed for publishing.
 */
class RecordContext(private val activity: AudioRecordActivity) : RecordCallback {
    /** Where takes and mixes are written. */
    class Config(val workDir: File)

    private enum class State { IDLE, RECORDING, PAUSED, FINISHED }

    private val viewModel = ViewModelProvider(activity).get(AudioRecordViewModel::class.java)
    private val handler = Handler(Looper.getMainLooper())
    private var listener: RecordListener? = null
    private var config = Config(File(activity.filesDir, "record"))
    private var recorder: LocalAudioSdk? = null
    private var state = State.IDLE
    private val progressTask = object : Runnable {
        override fun run() {
            val sdk = recorder ?: return
            // a take without music has no accompaniment to end it: it runs up to the screen's cap
            val total = sdk.duration.takeIf { it > 0 } ?: activity.maxRecordDuration
            listener?.notifyProgress(sdk.position, total)
            if (sdk.duration <= 0 && sdk.position >= total) return finishRecord()
            handler.postDelayed(this, 100)
        }
    }

    init {
        viewModel.recorder = this
        viewModel.volume.observe(activity, Observer { recorder?.setMicVolume(it) })
        viewModel.soundBackEnabled.observe(activity, Observer { recorder?.setSoundBack(it) })
        viewModel.remixType.observe(activity, Observer { recorder?.setReverb(it) })
        viewModel.originalVoiceOn.observe(activity, Observer { recorder?.setOriginalVoice(it) })
    }

    fun setListener(listener: RecordListener?) {
        this.listener = listener
    }

    fun setConfig(config: Config) {
        this.config = config
    }

    fun getWorkDir(): String = config.workDir.apply { mkdirs() }.absolutePath

    private val take get() = File(getWorkDir(), "take.wav")

    fun isRecording() = state == State.RECORDING

    fun hasRecorded() = state != State.IDLE

    /** Starts a take, or pauses or resumes the one under way. */
    fun toggleRecord() {
        when (state) {
            State.IDLE -> start()
            State.RECORDING -> pauseRecord(0)
            State.PAUSED -> resume()
            State.FINISHED -> Unit
        }
    }

    private fun start() {
        val type = listener?.getCurrentSongType() ?: SongType.NONE
        val (accompaniment, guide) = viewModel.resourcesOf(type) ?: (null to null)
        listener?.notifyPreparing()
        val sdk = AudioRecorderImpLocalsdk2()
        val music = if (type == SongType.WITHOUT_MUSIC) null else accompaniment?.getFile()?.absolutePath
        if (!sdk.create(activity.applicationContext, getWorkDir(), this) ||
            (type != SongType.WITHOUT_MUSIC && music == null) || !sdk.prepare(take.absolutePath, music, guide?.getFile()?.absolutePath)
        ) {
            sdk.release()
            listener?.notifyRecordSDKError()
            return
        }
        recorder = sdk
        sdk.setMicVolume(viewModel.volume.value ?: 100)
        sdk.setSoundBack(viewModel.soundBackEnabled.value == true)
        sdk.setReverb(viewModel.remixType.value ?: 0)
        sdk.setOriginalVoice(viewModel.originalVoiceOn.value == true)
        listener?.notifyCountDownStart()
        listener?.getCountDownAndSingTime(0)?.let { (countDown, sing, _) -> listener?.notifyMarkCountDown(countDown, sing, 0) }
        sdk.start()
        state = State.RECORDING
        listener?.notifyRecordStart(false)
        handler.post(progressTask)
    }

    private fun resume() {
        recorder?.resume(HeadSetUtil.isHeadsetConnected(activity))
        state = State.RECORDING
        listener?.notifyRecordStart(true)
        handler.post(progressTask)
    }

    /** Pauses the take under way ([reason]: 0 the user, 1 feedback, 2 a phone call or the screen left). */
    fun pauseRecord(reason: Int) {
        if (state != State.RECORDING) return
        handler.removeCallbacks(progressTask)
        recorder?.pause()
        state = State.PAUSED
        listener?.notifyRecordPause()
    }

    fun pauseForExit() = pauseRecord(2)

    fun onHostPause() = pauseRecord(2)

    fun onHostResume() = Unit

    /** Drops the take: the screen is back where a take starts. */
    fun restart() {
        stopRecorder()
        take.delete()
        state = State.IDLE
        listener?.notifyRestart()
        listener?.notifyRecordReset()
    }

    fun finishRecord() {
        if (state != State.RECORDING && state != State.PAUSED) return
        stopRecorder()
        state = State.FINISHED
        listener?.notifyFinish()
    }

    private fun stopRecorder() {
        handler.removeCallbacks(progressTask)
        recorder?.release()
        recorder = null
    }

    fun openSetting() {
        AudioRecordSettingFragment().show(activity.supportFragmentManager, "AudioRecordSettingFragment")
    }

    /**
     * Mixes the take with [accompaniment] into [finalOut] and with [signal] into [finalSignalOut] (each skipped when
     * empty); when done the publish screen opens with it.
     */
    fun startMix(accompaniment: String?, signal: String?, finalOut: String, finalSignalOut: String, loudness: String) {
        val vocal = take.absolutePath
        Thread {
            val mixed = LocalAudioSdk.mix(vocal, accompaniment?.takeIf { it.isNotEmpty() }, finalOut) &&
                (signal.isNullOrEmpty() || LocalAudioSdk.mix(vocal, signal, finalSignalOut))
            handler.post {
                val (detail, climaxId, withoutMusicId) = viewModel.finished ?: return@post
                if (!mixed) return@post listener?.notifyRecordSDKError() ?: Unit
                NotifyFinishAction(detail, activity, Ref.LongRef().apply { element = climaxId },
                    Ref.LongRef().apply { element = withoutMusicId }).invoke()
            }
        }.start()
    }

    fun onHostDestroy() {
        stopRecorder()
        viewModel.recorder = null
    }

    override fun onStatus(status: Int) = Unit

    /** 10: the accompaniment is over, so is the take. */
    override fun onStatus(status: Int, data: Int?) {
        if (status == 10) handler.post { finishRecord() }
    }

    /** 3 and 5: the microphone could not be opened or started; 6: it stopped giving sound. */
    override fun onEvent(event: Int, detail: Int) {
        if (event == 3 && detail < 3) return
        if (event == 3 || event == 5 || event == 6) handler.post {
            stopRecorder()
            state = State.IDLE
            listener?.notifyRecordSDKError()
        }
    }
}
