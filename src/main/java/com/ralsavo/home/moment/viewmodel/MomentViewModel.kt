package com.ralsavo.home.moment.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.home.moment.repository.MomentRepository
import com.ralsavo.home.stat.MomentLoadStat
import kotlinx.coroutines.launch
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

    /** The list's screen is in front while [owner] is resumed. */
    fun bindLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) isForeground = true
            if (event == Lifecycle.Event.ON_PAUSE) isForeground = false
        })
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
        var changed = false
        for (i in momentDataWithStateList.indices) {
            val item = momentDataWithStateList[i]
            val newState = if (item.momentData.duetId == duetId) state else 0
            if (item.state != newState) {
                momentDataWithStateList[i] = MomentItem(item.momentData, item.index, item.rank, item.file, newState)
                changed = true
            }
        }
        if (changed) listLiveData.value = buildState(momentDataWithStateList, true, listLiveData.value?.hasMore ?: false)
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
