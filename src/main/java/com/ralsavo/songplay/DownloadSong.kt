package com.ralsavo.songplay

import com.ralsavo.R
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.util.SLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

internal val SongPlayer.downloadSong: suspend CoroutineScope.() -> File?
        get() {
            return {
                // Checked before and after the fetch, so a cancelled job returns null without
                // dispatching anything.
                if (!isActive) {
                    SLog.info("SongPlayer", "download but cancel, resId = [$currentResId]")
                    null
                } else {
                    val resource = currentRes
                    if (resource == null) {
                        SLog.info("SongPlayer", "download fail, resId = [null]")
                        null
                    } else {
                        // Status 1 is reported before fetching and status 2 only on success; a
                        // failed fetch sends no further status.
                        dispatchMediaInfoChange2(resource, 1)
                        currentRes = resource
                        SLog.info("SongPlayer", "start download, resId = [${resource.key}]")
                        // Suspends until the fetch finishes; cancellation can arrive meanwhile,
                        // hence the second isActive check.
                        val result = ResourceRepository.fetch(resource)
                        if (!isActive) {
                            SLog.info("SongPlayer", "download final but cancel, resId = [${resource.key}]")
                            null
                        } else {
                            SLog.info("SongPlayer", "download final, result = [$result]")
                            if (result is ApiResult.Success) {
                                dispatchMediaInfoChange2(resource, 2)
                                result.data
                            } else {
                                // Any non-success result shows one toast, the no-network text when
                                // disconnected and the download text otherwise, then returns null.
                                if (NetworkUtils.isConnected()) {
                                    ToastUtils.showToast(
                                        ResourceUtils.getString(
                                            R.string.str_download_song_tail,
                                        ),
                                    )
                                } else {
                                    ToastUtils.showToast(ResourceUtils.getString(R.string.net_nonetwork))
                                }
                                SLog.info("SongPlayer", "download, state = [$state]")
                                null
                            }
                        }
                    }
                }
            }
        }
