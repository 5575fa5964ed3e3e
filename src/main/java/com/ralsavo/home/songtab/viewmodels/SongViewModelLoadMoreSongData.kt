/*
 * Fetches the next page of songs, appends it to the view model's list and publishes the merged
 * list as new state.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.home.stat.MomentLoadStat

internal suspend fun SongViewModel.loadMoreSongData() {
    loadStat = MomentLoadStat.create()
    val more = repository.fetchSongs(
        force = false,
        isLoadMore = true,
        page = page
    )
    if (more.isNotEmpty()) {
        startLoading()
        val moreSongs = ArrayList<SongData>()
        // Existing songs are copied before the new page, so earlier entries stay ahead of new ones
        // once songs is refilled from moreSongs.
        moreSongs.addAll(songs)
        val data = more.toSongData()
        moreSongs.addAll(data)
        songs.clear()
        songs.addAll(moreSongs)
        // Counts the fetched page only: 3 fetched is below 20, so no more data.
        val noMoreData = data.size < 20
        songsLiveData.setValue(buildState(songs, loadSuccess = false, noMoreData))
        finishLoading()
    } else {
        // An empty page leaves songs unchanged and marks the list as having no more data.
        finishLoading()
        songsLiveData.setValue(buildState(songs, loadSuccess = false, noMoreData = true))
    }
}
