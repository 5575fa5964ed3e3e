package com.ralsavo.produce.detail.component

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.component.backend.proto.profile.MySongListItem
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.produce.detail.viewmodel.DetailPage
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.ui.widget.refresh.MaterialRefreshListener

/** The detail's song lists: a duet or song is the same item when its duet id is. */
internal class SongDiffCallback : DiffUtil.ItemCallback<Any>() {
    private fun idOf(item: Any) = when (item) {
        is DuetListItem -> item.duetId
        is MySongListItem -> item.duetId
        else -> null
    }

    override fun areItemsTheSame(old: Any, new: Any) = old.javaClass == new.javaClass && (idOf(old)?.equals(idOf(new)) ?: (old == new))

    override fun areContentsTheSame(old: Any, new: Any) = old == new
}

/** Keeps the staggered hot song grid from leaving gaps once it is scrolled back to its top. */
internal class StaggeredLayoutListener(private val manager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) manager.invalidateSpanAssignments()
    }
}

/** Asks for the next page of hot songs once the list is scrolled to its last rows. */
internal class SongListListener(private val comp: HotSongComp) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) comp.refreshSongs()
    }
}

/** Pulling the hot song list up loads its next page. */
internal class HotSongRefreshListener(private val comp: HotSongComp) : MaterialRefreshListener() {
    override fun onRefresh(layout: MaterialRefreshLayout) = layout.finishRefresh()

    override fun onRefreshLoadMore(layout: MaterialRefreshLayout) = comp.refreshSongs()
}

/** The hot songs show once the duet's detail is there. */
internal class AudioDetailObserver(private val comp: HotSongComp) : Observer<DetailInfoWithState?> {
    override fun onChanged(info: DetailInfoWithState?) {
        comp.rvSongs.visibility = if (info == null) View.GONE else View.VISIBLE
    }
}

/** Shows a page of hot songs; loading more stays on while more follow. */
internal class HotSongListObserver(private val comp: HotSongComp) : Observer<DetailPage> {
    override fun onChanged(page: DetailPage) {
        comp.songAdapter.submitList(page.singItems)
        comp.refreshContainer.finishLoadMore()
        comp.refreshContainer.setLoadMore(page.first || page.hasMore)
    }
}

/** "More" on the author's songs opens the author's profile, which lists them all. */
internal class UserSongForwardClickListener(private val comp: UserSongComp) : View.OnClickListener {
    override fun onClick(v: View) {
        val duet = comp.viewModel.detailInfo.value?.duetInfo ?: return
        duet.posterUid?.let { getFlutterFeat().openProfileFrom(it, ProfileSource.DetailMore, duet.duetId) }
    }
}
