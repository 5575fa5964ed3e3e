package com.ralsavo.home.songtab.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.home.songtab.repository.SongRepository
import com.ralsavo.home.stat.MomentLoadStat
import kotlinx.coroutines.launch

/**
 * The song list of one song tab (or of a search, after [setKey]): its first page on [refresh] or
 * [reload], further pages on [load]; [songLiveData] tells the screen. One load runs at a time.
 */
class SongViewModel : ViewModel() {
    internal val repository = SongRepository()
    internal val songs = ArrayList<SongData>()
    internal val songsLiveData = MutableLiveData<SongListState>()
    internal var loadStat: MomentLoadStat? = null
    /** Songs a page. */
    internal val page = 20
    internal var isFirstLoad = true
    private var loading = false
    private var refreshCallback: (() -> Unit)? = null
    /** Run when the screen's retry is tapped: loads the first page again. */
    var retryCallback: (() -> Unit)? = { reload() }

    fun songLiveData(): LiveData<SongListState> = songsLiveData

    fun setTab(tabId: Int) {
        repository.tabId = tabId
    }

    fun indexOf(songId: Long) = songs.indexOfFirst { it.info.songId == songId }

    /** Loads the first page when nothing is shown yet. */
    fun refresh() {
        if (songs.isEmpty()) reload()
    }

    /** Loads the first page again (pull to refresh); the screen shows its refreshing state meanwhile. */
    fun reload() {
        if (loading) return
        refreshCallback?.invoke()
        viewModelScope.launch {
            loadSongData(force = !isFirstLoad)
            isFirstLoad = false
        }
    }

    /** Loads the next page. */
    fun load() {
        if (loading) return
        viewModelScope.launch { loadMoreSongData() }
    }

    /** Makes this list the search results for [key]: the list empties, then [done] runs. */
    fun setKey(key: String?, done: (() -> Unit)? = null) {
        viewModelScope.launch { setQueryKey(key, done) }
    }

    fun setRefreshCallback(callback: (() -> Unit)?) {
        refreshCallback = callback
    }

    /** Replaces each song that [match] finds with [update] of it. */
    fun updateSongs(match: (SongData) -> Boolean, update: (SongData) -> SongData) {
        var changed = false
        for (i in songs.indices) {
            if (match(songs[i])) {
                songs[i] = update(songs[i])
                changed = true
            }
        }
        if (changed) songsLiveData.value = buildState(songs, loadSuccess = true, songsLiveData.value?.noMoreData ?: false)
    }

    fun release() {
        songs.clear()
        isFirstLoad = true
    }

    internal fun startLoading() {
        loading = true
    }

    internal fun finishLoading() {
        loading = false
    }

    internal fun buildState(songs: List<SongData>, loadSuccess: Boolean, noMoreData: Boolean) =
        SongListState(ArrayList(songs), noMoreData, loadSuccess)
}
