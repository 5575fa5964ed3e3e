/*
 * A mapper that returns each song with the given media info applied through updateMediaInfo.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.song.SongData

class UpdateSongMediaInfo constructor(private val mediaInfo: Int) : (SongData) -> SongData {

    override fun invoke(it: SongData): SongData = it.updateMediaInfo(mediaInfo)
}
