package com.ralsavo.songplay

import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal val SongPlayer.resumeInner: suspend CoroutineScope.() -> Unit
        get() {
            return resumeInner@{
                if (!isActive) {
                    SLog.info("SongPlayer", "resumeInner but cancel, resId = [${currentResId}]")
                } else {
                    SLog.info("SongPlayer", "resumeInner, resId = [$currentResId]")
                    // With no player, start is skipped, but state still becomes 3 and the start is
                    // notified.
                    mediaPlayer?.let { mp ->
                        audioFocusHelper.requestFocus()
                        try {
                            mp.start()
                        } catch (e: Throwable) {
                            SLog.error("SongPlayer", "resumeInner fail", e)
                            // Failure sets state 5, reports progress code 2 and error code 2, and
                            // skips state 3.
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
                            return@resumeInner
                        }
                    }
                    // seekTo and playEndTask treat state 3 as playing.
                    state = 3
                    currentRes?.let {
                        val playId = currentPlayId
                        playerCallback?.onSongPause(playId, it, mediaInfo)
                        notifySongStart(it)
                    }
                    SLog.info("SongPlayer", "resumeInner, state = [$state]")
                }
            }
        }
