package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import sg.bigo.nerv.Nerv
import sg.bigo.nerv.NervController

internal val SongPlayer.playSong: suspend CoroutineScope.(res: LocalResource, newSessionId: Long, source: Int, songId: Long?, lyricUrl: String?) -> Unit
        get() {
            return { res, newSessionId, source, songId, lyricUrl ->
                stopPlayback()
                currentRes = res
                currentPlayId = newSessionId
                mediaInfo = source
                playerCallback?.onMediaInfoChange(currentPlayId, res, source)
                // Checked only after the new fields and the media info change are published, so
                // they stay set even when play is cancelled.
                if (!isActive) {
                    SLog.info("SongPlayer", "play but cancel, resId = [${res.key}]")
                } else {
                    songId?.let {
                        downloadLyrics(it, lyricUrl)
                    }
                    // State 1 marks preparation; every failure path below resets it to 0 and
                    // clears currentRes.
                    state = 1
                    dispatchPrepareStart2(res)
                    if (isNervEnabled) {
                        // A null key and a proxy that isn't ready both yield an empty URL, which
                        // is handled as a download failure with error code 6.
                        val wrappedUrl = currentResKey?.let { url ->
                            if (!NervController.getInstance().isReady) {
                                ""
                            } else {
                                Nerv.wrapUrlWithLocalProxy(url)
                            }
                        }
                        SLog.info("SongPlayer", "play, playUrl = $wrappedUrl, isPlayByNerv = $isNervEnabled")
                        if (!wrappedUrl.isNullOrEmpty()) {
                            // No resumeInner here; the URL path prepares asynchronously.
                            prepareByUrl(wrappedUrl)
                        } else {
                            SLog.error(
                                "SongPlayer",
                                "play but download fail, resId = ${res.key}, isPlayByNerv = $isNervEnabled",
                            )
                            playerCallback?.onSongProgress(
                                currentPlayId,
                                res,
                                1,
                                source,
                            )
                            dispatchError(
                                res,
                                0,
                                null,
                                6,
                            )
                            currentRes = null
                            state = 0
                        }
                    } else {
                        // The file path downloads fully and checks validity, then prepares and
                        // starts in sequence.
                        val playFile = download()
                        SLog.info("SongPlayer", "play, playFile = $playFile, isPlayByNerv = $isNervEnabled")
                        if (playFile == null || !isFileValid(playFile)) {
                            SLog.error(
                                "SongPlayer",
                                "play but download fail, resId = ${res.key}, isPlayByNerv = $isNervEnabled",
                            )
                            playerCallback?.onSongProgress(
                                currentPlayId,
                                res,
                                1,
                                source,
                            )
                            dispatchError(
                                res,
                                0,
                                null,
                                6,
                            )
                            currentRes = null
                            state = 0
                        } else {
                            prepareByFile(playFile)
                            resumeInner()
                        }
                    }
                }
            }
        }
