package com.ralsavo.home.search

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.stat.IndexedProvider
import com.ralsavo.home.AppServices
import com.ralsavo.home.databinding.FragmentSongBinding
import com.ralsavo.home.songtab.viewmodels.SongListState
import com.ralsavo.home.songtab.viewmodels.SongViewModel
import com.ralsavo.home.stat.HomeStat
import com.ralsavo.ui.widget.casemanager.ComplexListener
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.ui.widget.refresh.MaterialRefreshListener

// The songs of a search (SearchResultFragment): the pages of the keyword's songs, the no-result case when there are
// none, and the song player's state on the song it previews.

/** Shows the songs (the no-more footer after the last page), or the no-result case; the first list shown is reported. */
internal class SongListObserver(private val fragment: SearchResultFragment) : Observer<SongListState> {
    override fun onChanged(state: SongListState?) {
        state ?: return
        fragment.singBinding?.refreshContainer?.run {
            finishLoadMore()
            setLoadMore(!state.noMoreData)
        }
        val items = ArrayList<Any>(state.songs)
        if (state.noMoreData && items.isNotEmpty()) items.add(fragment.noMoreData)
        fragment.songAdapter.submitList(items)
        if (state.songs.isEmpty()) fragment.caseManager?.showEmpty() else fragment.caseManager?.showContent()
        if (!fragment.resultReported) {
            HomeStat.action().set(12)
            HomeStat.keyword().set(fragment.searchViewModel.keyword.value)
            HomeStat.param().set(fragment.reportResultShowParam(state.songs.size))
            HomeStat.report()
            fragment.resultReported = true
        }
    }
}

/** Pulling up loads the keyword's next page (pull to refresh is off). */
internal class SongRefreshListener(private val fragment: SearchResultFragment) : MaterialRefreshListener() {
    override fun onRefresh(layout: MaterialRefreshLayout) = fragment.viewModel.reload()

    override fun onRefreshLoadMore(layout: MaterialRefreshLayout) = fragment.viewModel.load()
}

/** Scrolling: the keyboard goes away, and the next page loads [SearchResultFragment.PRELOAD_OFFSET] songs before the end. */
internal class SongListDecoration(private val binding: FragmentSongBinding, private val fragment: SearchResultFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > fragment.touchSlop) fragment.activity?.let { SearchInputHelper.hideKeyboard(it) }
        val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (dy > 0 && last >= fragment.songAdapter.itemCount - SearchResultFragment.PRELOAD_OFFSET) binding.refreshContainer.autoLoadMore()
    }
}

/** Retry on the error case: the list goes back to its top. */
internal class SongItemDecoration(private val fragment: SearchResultFragment) : ComplexListener {
    override fun onRetry() {
        fragment.singBinding?.songList?.scrollToPosition(0)
    }
}

/** Retry on the error case: the search's song list runs its retry (the fragment's: the case view goes, the keyword loads again). */
internal class SearchRetryCallback : ComplexListener {
    override fun onRetry() {
        AppServices.componentHolder.get(SearchResultFragment.DEFAULT_SEARCH_TAB_ID.toString(), SongViewModel::class.java)
            .retryCallback?.invoke()
    }
}

/** The list's songs by position, for the scroll reports. */
internal class SongScrollCallback(private val fragment: SearchResultFragment) : IndexedProvider<SongData> {
    override val size: Int
        get() = fragment.songAdapter.itemCount

    override fun get(index: Int): SongData? = fragment.songAdapter.getOrNull(index) as? SongData
}

/** The box cleared while the songs show: the list empties with it. */
internal fun searchTextCleared(fragment: SearchResultFragment, text: String) {
    if (text.isEmpty()) fragment.songAdapter.submitList(emptyList())
}
