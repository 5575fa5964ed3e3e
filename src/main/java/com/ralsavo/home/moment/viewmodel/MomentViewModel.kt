package com.ralsavo.home.moment.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.duet.DuetManager
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.home.moment.repository.MomentRepository
import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.util.NotifyDuetPlay
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.NetworkUtils

/** A moment list as its screen shows it; [last] when a last load-more found nothing new. */
class MomentListState(val items: List<MomentItem>, val loadSuccess: Boolean, val hasMore: Boolean, val last: Boolean = false) {
    val list: List<MomentItem>
        get() = items
}

/**
 * The moments of one moment tab ([setTab]: 1 popular, 2 following): the first page on [refresh], the next on
 * [loadMore]; [momentList] tells the screen, [momentState] which case it shows (0 the list, 1 empty, 2 no network),
 * [loadState] whether a load runs, and [momentEvent] each time a load has finished. One load runs at a time.
 * While its screen lives ([bindLifecycleOwner]) the rows follow what changes elsewhere: a user's relation (every row
 * of the user), a duet's flowers and plays, and a deleted duet (its rows go).
 */
class MomentViewModel : ViewModel() {
    internal var tab = 0
    internal var repository = MomentRepository(0)
    /** The number of the next load, the sequence of its load stats. */
    internal var pageNo = 0
    internal var isForeground = false
    internal var loadStat: MomentLoadStat? = null
    internal val momentDataWithStateList = ArrayList<MomentItem>()
    internal val listLiveData = MutableLiveData<MomentListState>()
    private val stateLiveData = MutableLiveData<Int>()
    private val eventLiveData = MutableLiveData<Int>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private var tabName = ""
    private var refreshFinishListener: (() -> Unit)? = null

    val momentList: LiveData<MomentListState> = listLiveData
    val momentState: LiveData<Int> = stateLiveData
    val momentEvent: LiveData<Int> = eventLiveData
    val loadState: LiveData<Boolean> = loadingLiveData

    fun setTab(tabId: Int) {
        if (tab == tabId) return
        tab = tabId
        repository = MomentRepository(tabId)
    }

    fun setTabName(name: String) {
        tabName = name
    }

    fun setRefreshFinishListener(listener: (() -> Unit)?) {
        refreshFinishListener = listener
    }

    /**
     * The list's screen is in front while [owner] is resumed. Until it is destroyed: relation changes go to every row
     * of their user; the duets' flower counts (changed while paused too, as the screen starts again) and plays to the
     * rows of the duet, where they differ; a deleted duet leaves the list.
     */
    fun bindLifecycleOwner(owner: LifecycleOwner) {
        val relationObserver = Observer<RelationManager.RelationPair<Int, Map<Long, Int>>> { change ->
            updateMomentItem({ change.second[it.momentData.uid]?.equals(it.momentData.relation) == false }) {
                it.with(relation = change.second.getValue(it.momentData.uid))
            }
        }
        val relationChanges = RelationManager.followChanges.observe(relationObserver)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) isForeground = true
            if (event == Lifecycle.Event.ON_PAUSE) isForeground = false
            if (event == Lifecycle.Event.ON_DESTROY) relationChanges.removeObserver(relationObserver)
        })
        ShareDataBridge.getFlowerCountsLive().observe(owner) { flowers ->
            updateMomentItem({ flowers[it.momentData.duetId]?.equals(it.momentData.flowers) == false }) {
                it.with(flowers = flowers.getValue(it.momentData.duetId))
            }
        }
        LiveEventBus.get<NotifyDuetPlay>("key_notify_play_duet").observe(owner) { play ->
            updateMomentItem({ it.momentData.duetId == play.duetId }) { it.with(playCount = play.total) }
        }
        DuetManager.deleteResult.observe(owner) { duetId ->
            if (momentDataWithStateList.removeAll { it.momentData.duetId == duetId }) {
                listLiveData.value?.let { showState(it.loadSuccess, it.hasMore) }
            }
        }
    }

    /** Loads the first page: the one in memory unless [manual], else the backend's, else the stored one. */
    fun refresh(manual: Boolean = false) {
        if (loadingLiveData.value == true) return
        loadingLiveData.value = true
        viewModelScope.launch {
            LoadMomentDataAction(this@MomentViewModel, manual)()
            loadingLiveData.value = false
        }
    }

    /** Loads the next page. */
    fun loadMore() {
        if (loadingLiveData.value == true) return
        loadingLiveData.value = true
        viewModelScope.launch {
            LoadMoreMomentDataAction(this@MomentViewModel, !repository.hasMore())()
            loadingLiveData.value = false
            eventLiveData.value = momentDataWithStateList.size
        }
    }

    /** The duet [duetId] shows the player's [state] (3 playing, 4 paused, 0 stopped); the others show none. */
    fun updateState(duetId: Long, state: Int) {
        fun stateOf(item: MomentItem) = if (item.momentData.duetId == duetId) state else 0
        updateMomentItem({ it.state != stateOf(it) }) { MomentItem(it.momentData, it.index, it.rank, it.file, stateOf(it)) }
    }

    /** Each moment that [predicate] picks becomes what [action] makes of it; the list shows them if there were any. */
    internal fun updateMomentItem(predicate: (MomentItem) -> Boolean, action: (MomentItem) -> MomentItem) {
        var changed = false
        for (i in momentDataWithStateList.indices) {
            if (predicate(momentDataWithStateList[i])) {
                momentDataWithStateList[i] = action(momentDataWithStateList[i])
                changed = true
            }
        }
        if (changed) listLiveData.value = buildState(momentDataWithStateList, true, listLiveData.value?.hasMore ?: false)
    }

    /** A copy of the moment with new counts or relation, so that the list sees it changed. */
    private fun MomentItem.with(flowers: Int = momentData.flowers, playCount: Long = momentData.playCount, relation: Int = momentData.relation): MomentItem {
        val old = momentData
        val data = MomentData(old.duetId, old.nickName, old.avatar, old.uid, old.songName, old.duetUrl, old.songId,
            old.coverImage, old.timestamp, playCount, flowers, old.activityInfo, old.tag, relation, old.singerName,
            old.songType, old.itemId, old.duetType).also { it.resizeImage = old.resizeImage }
        return MomentItem(data, index, rank, file, state)
    }

    /** Shows the moments loaded so far, or the empty or no-network case when there are none. */
    internal fun showState(loadSuccess: Boolean, hasMore: Boolean) {
        listLiveData.value = buildState(momentDataWithStateList, loadSuccess, hasMore)
        stateLiveData.value = when {
            momentDataWithStateList.isNotEmpty() -> 0
            NetworkUtils.isNetworkAvailable() -> 1
            else -> 2
        }
        refreshFinishListener?.invoke()
        eventLiveData.value = momentDataWithStateList.size
    }

    /** A load has results to show: the next load gets the next number. */
    internal fun prepareLoad() {
        pageNo++
    }

    internal fun resetPage() {
        loadStat = null
    }

    /** [list] as list items, numbered after the items shown. */
    internal fun toDataWithState(list: List<MomentData?>): List<MomentItem> =
        list.filterNotNull().mapIndexed { i, moment -> MomentItem(moment, momentDataWithStateList.size + i) }

    internal fun buildState(list: List<MomentItem>, loadSuccess: Boolean, hasMore: Boolean) =
        MomentListState(ArrayList(list), loadSuccess, hasMore)

    internal fun buildLastState(list: List<MomentItem>) = MomentListState(ArrayList(list), true, false, last = true)
}
