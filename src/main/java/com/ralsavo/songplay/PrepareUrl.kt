package com.ralsavo.songplay

import android.media.AudioManager
import android.media.MediaPlayer
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal val SongPlayer.prepareUrl: suspend CoroutineScope.(playUrl: String) -> Unit
        get() {
            return { playUrl ->
                if (!isActive) {
                    SLog.info("SongPlayer", "prepare but cancel, resId = [$currentResId]")
                } else {
                    SLog.info("SongPlayer", "prepare, resId = [$currentResId]")
                    // The old player is released first, so only one MediaPlayer is held at a time.
                    mediaPlayer?.let { mp ->
                        mp.release()
                        mediaPlayer = null
                    }
                    try {
                        // Without currentRes, no player is created at all.
                        currentRes?.let {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.apply {
                                setDataSource(playUrl)
                                setAudioStreamType(AudioManager.STREAM_MUSIC)
                                setOnPreparedListener(preparedListener)
                                setOnCompletionListener(completionListener)
                                setOnBufferingUpdateListener(bufferingListener)
                                setOnErrorListener(errorListener)
                                setOnInfoListener(infoListener)
                                // Prepares asynchronously; completion and errors arrive through
                                // the listeners set above, so state is not changed on this path.
                                prepareAsync()
                            }
                        }
                    } catch (e: Throwable) {
                        // Only synchronous failures, such as setDataSource throwing, land here;
                        // they set state 5 and report code 2.
                        SLog.error("SongPlayer", "prepare fail", e)
                        state = 5
                        currentRes?.let {
                            val playId = currentPlayId
                            playerCallback?.onSongProgress(
                                playId,
                                it,
                                2,
                                mediaInfo,
                            )
                            dispatchError(
                                it,
                                0,
                                e,
                                2,
                            )
                        }
                    }
                }
            }
        }
