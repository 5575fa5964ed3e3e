package com.ralsavo.home.songtab

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.stat.IndexedProvider
import com.ralsavo.home.databinding.FragmentSongBinding
import com.ralsavo.home.songtab.viewmodels.SongListState
import com.ralsavo.home.songtab.viewmodels.UpdateSongMediaInfo
import com.ralsavo.home.songtab.viewmodels.UpdateSongState
import com.ralsavo.home.songtab.viewmodels.SongViewModel
import com.ralsavo.songplay.SongCallback
import com.ralsavo.ui.footer.model.NoMoreData
import com.ralsavo.ui.widget.casemanager.ComplexListener
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.ui.widget.refresh.MaterialRefreshListener
import com.ralsavo.util.RecyclerScrollHelper

/** Same song (by id and type); same content when its play state and download state are the same too. */
internal class SongDiffer : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(old: Any, new: Any) =
        if (old is SongData && new is SongData) old.info.songId == new.info.songId && old.info.songType == new.info.songType
        else old.javaClass == new.javaClass

    override fun areContentsTheSame(old: Any, new: Any) = old == new
}

/** The list's songs by position, for the scroll reports. */
internal class SongListItemFinder(private val fragment: SongFragment) : IndexedProvider<SongData> {
    override val size: Int
        get() = fragment.songAdapter.itemCount

    override fun get(index: Int): SongData? = fragment.songAdapter.getOrNull(index) as? SongData
}

/** Shows a list state: the songs (with the no-more footer at the end), or the empty case. */
internal class SongObserver(private val fragment: SongFragment) : Observer<SongListState> {
    override fun onChanged(state: SongListState?) {
        state ?: return
        val binding = fragment.singBinding
        binding?.refreshContainer?.finishRefresh()
        binding?.refreshContainer?.finishLoadMore()
        binding?.refreshContainer?.setLoadMore(!state.noMoreData)
        val items = ArrayList<Any>(state.songs)
        if (state.noMoreData && items.isNotEmpty()) items.add(NoMoreData())
        fragment.songAdapter.submitList(items)
        if (state.songs.isEmpty()) fragment.caseManager?.showEmpty() else fragment.caseManager?.showContent()
        fragment.setRefreshEnable(state.songs.isNotEmpty())
    }
}

/** Retry on the empty case: the first page again. */
internal class SongCaseListener(private val fragment: SongFragment) : ComplexListener {
    override fun onRetry() = fragment.viewModel.reload()
}

/** Pull to refresh loads the first page, pull up the next one. */
internal class SongRefreshListener(private val fragment: SongFragment) : MaterialRefreshListener() {
    override fun onRefresh(layout: MaterialRefreshLayout) = fragment.viewModel.reload()

    override fun onRefreshLoadMore(layout: MaterialRefreshLayout) = fragment.viewModel.load()
}

/** Loads the next page as the list nears its end, and feeds the scroll reports. */
internal class SongScrollListener(private val binding: FragmentSongBinding, private val fragment: SongFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && RecyclerScrollHelper.isNearEnd(recyclerView)) binding.refreshContainer.autoLoadMore()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.listScrollFinishReporter?.onScrollIdle()
            fragment.listScrollStayReporter?.onScrollIdle()
        } else {
            fragment.listScrollStayReporter?.onScrollActive()
        }
    }
}

/**
 * Shows the song player's state (3 playing, 4 paused, 0 stopped) and download progress on the song it plays, in the
 * song list of [songs] (the song tab's and the search results').
 */
internal class SongPlayerCallback(private val songs: () -> SongViewModel) : SongCallback() {
    private fun update(res: LocalResource, change: (SongData) -> SongData) =
        songs().updateSongs({ it.info.songId == res.storageIdValue }, change)

    override fun onPlay(res: LocalResource) = update(res, UpdateSongState(3))

    override fun onStateChange(res: LocalResource, state: Int) = update(res, UpdateSongState(state))

    override fun onStop(res: LocalResource) = update(res, UpdateSongState(0))

    override fun onFinish(res: LocalResource) = update(res, UpdateSongState(0))

    override fun onMediaInfoChanged(res: LocalResource, mediaInfo: Int) = update(res, UpdateSongMediaInfo(mediaInfo))
}
