/*
 * Loads the first page of songs, replaces the view model's list with it and publishes the result;
 * an empty page is replaced by the repository's fallback songs.
 */
package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.home.stat.StatReporter

internal suspend fun SongViewModel.loadSongData(force: Boolean) {
    loadStat = MomentLoadStat.create()
    val time = System.currentTimeMillis()
    val list = repository.fetchSongs(
        force = force,
        isLoadMore = false,
        page = page
    )
    if (list.isNotEmpty()) {
        // Load time is reported only when this is not the first load. The cost is measured from
        // before fetchSongs, so it includes the request.
        if (!isFirstLoad) {
            val cost = System.currentTimeMillis() - time
            StatReporter.reportLoad(loadStat, list.size, cost)
        }
        startLoading()
        val data = list.toSongData()
        songs.clear()
        songs.addAll(data)
        // A page of 20 or more songs leaves paging open: 20 songs give noMoreData false, and 19
        // give true.
        val noMoreData = data.size < 20
        val loadSuccess = true
        songsLiveData.setValue(buildState(songs, loadSuccess, noMoreData))
        finishLoading()
    } else {
        // Empty first page, show the fallback list instead
        val fallback = repository.fetchFallback()
        songs.clear()
        songs.addAll(fallback.toSongData())
        songsLiveData.setValue(
            buildState(
                songs, loadSuccess = true, noMoreData = false
            )
        )
        finishLoading()
    }
}
