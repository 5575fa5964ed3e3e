package com.ralsavo.songplay

import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal val SongPlayer.stopInner: suspend CoroutineScope.(fromUser: Boolean) -> Unit
        get() {
            return { fromUser ->
                if (!isActive) {
                    SLog.info("SongPlayer", "stopInner but cancel, resId = [${currentResId}]")
                } else {
                    SLog.info("SongPlayer", "stopInner, resId = [$currentResId]")
                    mediaPlayer?.let { mp ->
                        if (mp.isPlaying) {
                            try {
                                stopProgressTimer()
                                mp.stop()
                                mp.release()
                            } catch (e: Throwable) {
                                SLog.error("SongPlayer", "stopInner fail", e)
                            }
                            // Focus is abandoned and the reference cleared even if stop or release
                            // threw.
                            audioFocusHelper.abandonFocus()
                            mediaPlayer = null
                        }
                    }
                    // State 5 and the cleared session fields apply even with no player; listeners
                    // receive fromUser unchanged.
                    state = 5
                    currentRes?.let {
                        playerCallback?.onSongStop(
                            currentPlayId,
                            it,
                            fromUser,
                            mediaInfo,
                        )
                        dispatchSongStop2(it, fromUser)
                    }
                    currentRes = null
                    // -1 marks that no play is active.
                    currentPlayId = -1L
                    SLog.info("SongPlayer", "stopInner, state = [$state]")
                }
            }
        }
