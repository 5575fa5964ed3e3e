package com.ralsavo.songplay

import android.media.MediaPlayer
import android.net.Uri
import com.ralsavo.util.SLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import sg.bigo.common.AppContext
import sg.bigo.common.FileUtils

internal val SongPlayer.prepareFile: suspend CoroutineScope.(file: File) -> Unit
        get() {
            return prepareFile@{ file ->
                if (!isActive) {
                    SLog.info("SongPlayer", "prepare but cancel, resId = [$currentResId]")
                } else if (!FileUtils.exists(file)) {
                    SLog.info("SongPlayer", "prepare but cancel, file isn't exists. resId = [$currentResId]")
                } else {
                    SLog.info("SongPlayer", "prepare, resId = [$currentResId]")
                    // The old player is released before a new one is created, so only one
                    // MediaPlayer is held.
                    mediaPlayer?.let { mp ->
                        mp.release()
                        mediaPlayer = null
                    }
                    try {
                        // MediaPlayer.create returns null if creation fails; no listener is set
                        // and no error is dispatched in that case.
                        mediaPlayer = MediaPlayer.create(AppContext.getContext(), Uri.fromFile(file))
                        mediaPlayer?.apply {
                            setOnCompletionListener(completionListener)
                            SLog.info("SongPlayer", "prepare success, duration = [$duration]")
                        }
                    } catch (e: Throwable) {
                        SLog.error("SongPlayer", "prepare fail", e)
                        // Failure sets state 5 and reports progress code 2 and error code 2 for
                        // the current resource.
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
                        return@prepareFile
                    }
                    SLog.info("SongPlayer", "prepare, state = [$state]")
                }
            }
        }
