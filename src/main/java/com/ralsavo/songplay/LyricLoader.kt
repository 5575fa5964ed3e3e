/*
 * Resource listener that parses a loaded lyric resource's file as JSON into a LyricTick, caches
 * the resulting LyricInfo under the key given at construction and dispatches it through
 * SongPlayer. Non-lyric resources and missing files produce nothing. Outside release builds, a
 * developer preference can shift the lyric offset to simulate a longer prelude.
 */
package com.ralsavo.songplay

import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.backend.model.produce.LyricTick
import com.ralsavo.component.backend.model.produce.getVerseStart
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.resource.api.ResourceListenerAdapter
import com.ralsavo.component.storage.sp.DevPrefs
import sg.bigo.httplogin.ext.gsonIns
import java.io.BufferedReader
import java.io.FileReader

class LyricLoader internal constructor(private val key: String) : ResourceListenerAdapter() {

    override fun onSuccess(res: Resource, reason: Int) {
        super.onSuccess(res, reason)
        if (res.getResType() === ResType.LYRIC) {
            val file = res.getFile()
            if (file != null) {
                var tick: LyricTick? = null
                try {
                    BufferedReader(FileReader(file)).use {
                        tick = gsonIns.fromJson(it, LyricTick::class.java)
                    }
                } catch (e: Exception) {
                    // a missing or malformed lyric file yields no lyric
                }

                if (tick != null) {
                    // Release builds skip the developer preference entirely.
                    if (AppEnv.isAppRelease) {
                        val info = LyricInfo(tick!!)
                        SongPlayer.lyricCache.put(key, info)
                        SongPlayer.dispatchSongLyricInfo(info)
                        return
                    }
                    val debugMockLongPrelude =
                        DevPrefs.debugMockLongPrelude.value?.toInt() ?: -1

                    // A missing or negative preference leaves the lyric as it was parsed.
                    if (debugMockLongPrelude < 0) {
                        val info = LyricInfo(tick!!)
                        SongPlayer.lyricCache.put(key, info)
                        SongPlayer.dispatchSongLyricInfo(info)
                        return
                    }
                    val oldPrelude = tick!!.getVerseStart()
                    // Shifts offset by the preference times 1000 minus the old verse start; for
                    // example, verse start 12000, preference 30 and offset 0 give 0 - (12000 -
                    // 30000) = 18000.
                    tick!!.offset = tick!!.offset - (oldPrelude - debugMockLongPrelude * 1000)
                    val info = LyricInfo(tick!!)
                    SongPlayer.lyricCache.put(key, info)
                    SongPlayer.dispatchSongLyricInfo(info)
                }
            }
        }
    }
}
