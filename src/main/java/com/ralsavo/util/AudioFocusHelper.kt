/*
 * Requests and abandons permanent media audio focus through the system AudioManager. On Android O
 * and later it uses the AudioFocusRequest API; below that it uses the older stream-based calls. On
 * O and later the constructor builds the request once, and requestFocus and abandonFocus both
 * reuse it, so pair them on the same instance. The helper registers itself as the focus-change
 * listener and hands changes on to its stored callbacks.
 */
package com.ralsavo.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import sg.bigo.common.AppContext

/**
 * @description 音频焦点工具类
 */
class AudioFocusHelper(private var onGained: (() -> Unit)? = null) : AudioManager.OnAudioFocusChangeListener {
    /**
     * Only initialized on API 26 and later, and reading it earlier would throw, so every use sits
     * behind the same SDK check.
     */
    private lateinit var mAudioRequest: AudioFocusRequest
    private var onLost: (() -> Unit)? = null

    /**
     * Fetched from the application context on first read and kept in the backing field for later
     * reads.
     */
    private var audioManager: AudioManager? = null
        get() {
            if (field == null) {
                field = AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            return field
        }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SDK>=26才需要创建Builder构建对象
            mAudioRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        // TODO，设置audioManager.requestAudioFocus要注意：setUsage()和requestAudioFocus()中的音频流类型的对应要医用
                        // eg. 如果音频播放使用USAGE_VOICE_COMMUNICATION和STREAM_VOICE_CALL，那初始化音频焦点使用USAGE_VOICE_COMMUNICATION_SIGNALLING和STREAM_VOICE_CALL
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                // 用于设置该AudioFocusRequest的音频焦点是否可以延迟获取
                .setAcceptsDelayedFocusGain(true)
                // 设置当前AudioFocusRequest的音频焦点监听事件为当前的this对象
                .setOnAudioFocusChangeListener(this)
                .build()
        }
    }

    /**
     * Clears only the gain callback; the listener stays registered with the system until
     * abandonFocus runs.
     */
    fun release() {
        onGained = null
    }

    /**
     * True only for an immediate grant; a failure, or a delayed grant (possible on O and later
     * because delayed gain is accepted), gives false.
     */
    fun requestFocus(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.requestAudioFocus(mAudioRequest)
        } else {
            audioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(mAudioRequest)
        } else {
            // 当移除AudioManager.OnAudioFocusChangeListener音频焦点监听
            @Suppress("DEPRECATION")
            audioManager?.abandonAudioFocus(this)
        }
    }

    /**
     * Every change is logged, and values other than full loss and full gain, such as transient
     * loss or ducking, fall through with no action.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        SLog.infoFlagged("AudioFocusHelper", "onAudioFocusChange $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS // 1. AUDIOFOCUS_LOSS
            -> onGained?.invoke()

            AudioManager.AUDIOFOCUS_GAIN // 2. AUDIOFOCUS_GAIN
            -> onLost?.invoke()
        }
    }
}
