package com.ralsavo.songplay

import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal val SongPlayer.pauseInner: suspend CoroutineScope.() -> Unit
        get() {
            return pauseInner@{
                // A cancelled job only logs; state and callbacks stay untouched.
                if (!isActive) {
                    SLog.info("SongPlayer", "pauseInner but cancel, resId = [${currentResId}]")
                } else {
                    SLog.info("SongPlayer", "pauseInner, resId = [$currentResId]")
                    mediaPlayer?.let { mp ->
                        if (mp.isPlaying) {
                            try {
                                mp.pause()
                                // Audio focus is released only after pause() succeeds.
                                audioFocusHelper.abandonFocus()
                            } catch (e: Throwable) {
                                SLog.error("SongPlayer", "pauseInner fail", e)
                                // On failure, state becomes 5 and listeners get progress code 2
                                // plus an error; state 4 is never set.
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
                                return@pauseInner
                            }
                        }
                    }
                    state = 4
                    currentRes?.let {
                        val playId = currentPlayId
                        playerCallback?.onSongStart(playId, it, mediaInfo)
                        dispatchSongPause2(it)
                    }
                    SLog.info("SongPlayer", "pauseInner, state = [$state]")
                }
            }
        }
