/*
 * A predicate that is true for a song whose info.songId equals the songId of the given
 * SongPlayInfo.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.resource.api.model.SongPlayInfo

class UpdateSongMatch constructor(private val res: SongPlayInfo) : (SongData) -> Boolean {

    override fun invoke(songDataWithState: SongData): Boolean = songDataWithState.info.songId == res.songId
}
