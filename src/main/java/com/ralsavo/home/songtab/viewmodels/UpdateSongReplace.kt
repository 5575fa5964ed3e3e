/*
 * Wraps a SongData mapping function and applies it unchanged to each song it is given.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.song.SongData

class UpdateSongReplace constructor(
    private val replace: (SongData) -> SongData
) : (SongData) -> SongData {

    override fun invoke(it: SongData): SongData = replace(it)
}
