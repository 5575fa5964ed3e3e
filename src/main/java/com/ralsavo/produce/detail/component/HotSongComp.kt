/*
 * Sets up the hot-song list as a two-column staggered grid inside a refresh layout, fed by
 * DetailViewModel and reacting to AudioDetailViewModel state. onCreate does all the wiring in
 * order: layout manager, item binders, adapter, scroll listeners, refresh-layout settings, both
 * observers and finally the first load. The RecyclerView is looked up lazily inside
 * refreshContainer on first use.
 */
package com.ralsavo.produce.detail.component

import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.produce.R
import com.ralsavo.produce.detail.adapter.DuetSongBinder
import com.ralsavo.produce.detail.adapter.SongItem
import com.ralsavo.produce.detail.adapter.SongItemBinder
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.detail.viewmodel.DetailViewModel
import com.ralsavo.ui.list.EmptyItemBinder
import com.ralsavo.ui.list.item.EmptyItem
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.arch.mvvm.ViewComponent
import sg.bigo.arch.mvvm.viewModels

final class HotSongComp(
    private val act: FragmentActivity,
    internal val refreshContainer: MaterialRefreshLayout
) : ViewComponent(act) {
    internal val viewModel: AudioDetailViewModel by viewModels()

    internal val detailViewModel: DetailViewModel by viewModels()
    internal var touched = false
    /**
     * Minimum drag in pixels that the platform counts as a scroll, read once from the activity's
     * ViewConfiguration.
     */
    internal val touchSlop by lazy { ViewConfiguration.get(act).scaledTouchSlop }
    internal val rvSongs by lazy { refreshContainer.findViewById<RecyclerView>(R.id.rvHotSongs) }
    private val diffCallback = SongDiffCallback()
    internal val songAdapter by lazy { MultiTypeListAdapter<Any>(diffCallback) }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        val manager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // GAP_HANDLING_NONE stops the manager from reshuffling items to close column gaps;
        // StaggeredLayoutListener gets this same manager.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rvSongs.layoutManager = manager
        rvSongs.addOnScrollListener(StaggeredLayoutListener(manager))
        // Every item class shown in the list needs a binder registered here before data arrives.
        songAdapter.register(EmptyItem::class.java, EmptyItemBinder())
        songAdapter.register(SongItem::class.java, SongItemBinder())
        songAdapter.register(DuetListItem::class.java, DuetSongBinder(act))
        rvSongs.adapter = songAdapter
        rvSongs.addOnScrollListener(SongListListener(this))
        // Pull-to-refresh and load-more are both switched off for this list.
        refreshContainer.setRefreshEnable(false)
        refreshContainer.setLoadMore(false)
        refreshContainer.setLoadMoreRepeatMode(false)
        refreshContainer.setMaterialRefreshListener(HotSongRefreshListener(this))
        viewModel.detailState().observe(act, AudioDetailObserver(this))
        // Hot songs follow the view owner's lifecycle, while the detail state above follows the
        // activity; the load runs only after both observers are attached.
        detailViewModel.hotSongs().observe(getViewOwner(), HotSongListObserver(this))
        detailViewModel.loadHotSongs(act)
    }

    internal fun refreshSongs() {
        detailViewModel.refreshHotSongs()
    }

    companion object
}
