package com.ralsavo.component.backend.model.song

import com.ralsavo.component.backend.model.common.SongData as SongInfo

/**
 * A song of a list with its play [state] (the song player's state while it previews this song) and
 * [mediaInfo] (its download progress: 1 downloading, 2 downloaded).
 */
class SongData(val info: SongInfo, val state: Int = 0, val mediaInfo: Int = 0) {
    fun updateState(state: Int) = SongData(info, state, mediaInfo)

    fun updateMediaInfo(mediaInfo: Int) = SongData(info, state, mediaInfo)

    override fun equals(other: Any?) =
        other is SongData && info == other.info && state == other.state && mediaInfo == other.mediaInfo

    override fun hashCode() = (info.hashCode() * 31 + state) * 31 + mediaInfo

    override fun toString() = "SongData(info=$info, state=$state, mediaInfo=$mediaInfo)"
}
