/*
 * A mapper that returns each song with the given state applied through updateState.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.song.SongData

class UpdateSongState constructor(private val state: Int) : (SongData) -> SongData {

    override fun invoke(it: SongData): SongData = it.updateState(state)
}
