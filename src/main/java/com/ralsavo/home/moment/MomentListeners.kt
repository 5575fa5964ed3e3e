package com.ralsavo.home.moment

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.binioter.guideview.GuideBuilder
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.stat.IndexedProvider
import com.ralsavo.home.AppServices
import com.ralsavo.home.HomeTabs
import com.ralsavo.home.databinding.FragmentMomentBinding
import com.ralsavo.home.moment.viewmodel.MomentListState
import com.ralsavo.home.moment.viewmodel.MomentTabViewModel
import com.ralsavo.songplay.SongCallback
import com.ralsavo.ui.footer.model.NoMoreData
import com.ralsavo.ui.widget.action.EmptyStateBinder
import com.ralsavo.ui.widget.casemanager.ComplexListener
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.ui.widget.refresh.MaterialRefreshListener
import com.ralsavo.util.RecyclerScrollHelper
import sg.bigo.arch.mvvm.LiveEventBus

/** Same moment (by duet id); same content when its play state, flowers and relation are the same too. */
internal class MomentDiffer : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(old: Any, new: Any) =
        if (old is MomentItem && new is MomentItem) old.momentData.duetId == new.momentData.duetId
        else old.javaClass == new.javaClass

    override fun areContentsTheSame(old: Any, new: Any) =
        if (old is MomentItem && new is MomentItem) old.state == new.state && old.momentData == new.momentData
        else old == new
}

/** Shows the song player's state (3 playing, 4 paused, 0 stopped) on the duet it plays. */
internal class MomentSongPlayerListener(private val fragment: MomentFragment) : SongCallback() {
    private fun update(res: LocalResource, state: Int) = fragment.momentViewModel.updateState(res.storageIdValue, state)

    override fun onPlay(res: LocalResource) = update(res, 3)

    override fun onStateChange(res: LocalResource, state: Int) = update(res, state)

    override fun onStop(res: LocalResource) = update(res, 0)

    override fun onFinish(res: LocalResource) = update(res, 0)
}

/** Pull to refresh loads the first page again, pull up the next one. */
internal class MomentRefreshListener(private val fragment: MomentFragment) : MaterialRefreshListener() {
    override fun onRefresh(layout: MaterialRefreshLayout) = fragment.momentViewModel.refresh(manual = true)

    override fun onRefreshLoadMore(layout: MaterialRefreshLayout) = fragment.momentViewModel.loadMore()
}

/** The list's moments by position, for the scroll reports. */
internal class MomentListScrollCallback(private val fragment: MomentFragment) : IndexedProvider<MomentItem> {
    override val size: Int
        get() = fragment.momentAdapter.itemCount

    override fun get(index: Int): MomentItem? = fragment.momentAdapter.getOrNull(index) as? MomentItem
}

/** Loads the next page as the list nears its end, feeds the scroll reports, and tries the follow guide when it stops. */
internal class MomentScrollListener(private val binding: FragmentMomentBinding, private val fragment: MomentFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && RecyclerScrollHelper.isNearEnd(recyclerView)) binding.refreshContainer.autoLoadMore()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.listScrollFinishReporter?.onScrollIdle()
            fragment.listScrollStayReporter?.onScrollIdle()
            fragment.tryShowFollowGuide()
        } else {
            fragment.listScrollStayReporter?.onScrollActive()
        }
    }
}

/** Tries the follow guide once the list has first been laid out with moments. */
internal class MomentGlobalLayoutListener(private val binding: FragmentMomentBinding, private val fragment: MomentFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (fragment.momentAdapter.itemCount == 0) return
        binding.songList.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.tryShowFollowGuide()
    }
}

/** Retry on the no-network case: the first page again. */
internal class MomentCaseListener(private val fragment: MomentFragment) : ComplexListener {
    override fun onRetry() = fragment.momentViewModel.refresh(manual = true)
}

/** Retry on the moment page's empty or no-network case: its tabs again. */
internal class CaseListenerImpl : ComplexListener {
    override fun onRetry() = AppServices.componentHolder.get(MomentTabViewModel::class.java).load()
}

/** The empty case of a moment list, [emptyResString] with the [emptyClick] action: sing now, on the song tab. */
internal class EmptyCaseListener(emptyResString: String, emptyClick: String) :
    EmptyStateBinder(true, content = emptyResString, retry = emptyClick) {
    override fun onRetryClick() = LiveEventBus.get<Int>("key_switch_tab").post(HomeTabs.song().id)
}

/** Shows the moments, with the no-more footer once there is no next page. */
internal class MomentListObserver(private val fragment: MomentFragment) : Observer<MomentListState> {
    override fun onChanged(state: MomentListState?) {
        state ?: return
        fragment.binding?.refreshContainer?.setLoadMore(state.hasMore)
        val items = ArrayList<Any>(state.items)
        if (!state.hasMore && items.isNotEmpty()) items.add(NoMoreData())
        fragment.momentAdapter.submitList(items)
    }
}

/** Shows the case of the list: 0 the moments, 1 the empty case, 2 no network. */
internal class MomentStateObserver(private val fragment: MomentFragment) : Observer<Int> {
    override fun onChanged(state: Int?) {
        when (state) {
            0 -> fragment.caseManager?.showContent()
            1 -> fragment.caseManager?.showEmpty()
            2 -> fragment.caseManager?.showError()
        }
    }
}

/** A load has finished: the follow guide may show over the list. */
internal class MomentEventObserver(private val fragment: MomentFragment) : Observer<Int> {
    override fun onChanged(count: Int?) {
        fragment.binding?.songList?.post { fragment.tryShowFollowGuide() }
    }
}

/** The refresh and load-more states end with the load. */
internal class MomentLoadObserver(private val fragment: MomentFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean?) {
        if (loading == true) return
        fragment.binding?.refreshContainer?.finishRefresh(true)
        fragment.binding?.refreshContainer?.finishLoadMore()
    }
}

/** Once the page is laid out after a resume: the follow guide may show. */
internal class MomentPostRunnable(private val fragment: MomentFragment) : Runnable {
    override fun run() = fragment.tryShowFollowGuide()
}

/** The follow guide may show while the page is resumed and no other guide shows. */
internal class FollowGuideCanShow(private val fragment: MomentFragment) : () -> Boolean {
    override fun invoke() = fragment.isResumed && fragment.userVisibleHint
}

internal class FollowGuideShow(private val fragment: MomentFragment) : (View, Int) -> Unit {
    override fun invoke(guideSpace: View, offset: Int) = fragment.showFollowGuide(guideSpace, offset)
}

internal class FollowGuideListener : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {}

    override fun onDismiss() {}
}
