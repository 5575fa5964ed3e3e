package com.ralsavo.home.moment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.home.moment.tabs.MomentTab
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.arch.mvvm.LiveObservable

/** Which tab of the moment page to show. */
data class SelectTabEvent(val tabId: Int)

/** The flower task tip's state as the moment page told it. */
data class TaskToolTipData(val userSeen: Boolean, val moreThanTwo: Boolean, val guideVisible: Boolean)

/** The friends' new duets: [count] of them, tip type 2 when there are some, else 1. */
data class DuetCountTipData(val type: Int, val count: Int)

/**
 * The moment page: its tabs ([load]), and whether the users one follows have new duets ([newFriendsFeed], from the
 * friends' duet count, which [refresh] loads again once the tabs are there).
 */
class MomentTabViewModel : ViewModel() {
    private val tabsData = MutableLiveData<List<MomentTab>>()
    val tabs: LiveData<List<MomentTab>> = tabsData
    val selectTab = MutableLiveData<SelectTabEvent>()
    val newFriendsFeed = MutableLiveData<Boolean>()
    val guideVisible = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()
    private var source: String? = null
    private var loaded = false

    internal fun tabsLiveData() = tabsData

    /** The friends' duet count tips, as they are loaded. */
    internal fun tipEvents(): LiveObservable<DuetCountTipData> = LiveEventBus.get(KEY_DUET_COUNT_TIP)

    internal fun showLoading() {
        loading.value = true
    }

    fun setRefreshing(refreshing: Boolean) {
        loading.value = refreshing
    }

    fun isLoaded() = loaded

    /** Where the page was opened from, until the next start. */
    fun setSource(source: String?) {
        this.source = source
    }

    fun init() {
        loaded = false
    }

    /** Loads the tabs, then the friends' duet count. */
    fun load() {
        viewModelScope.launch {
            loadTabs()
            loadRemoteFriendsDuetCount()
            loaded = true
        }
    }

    /** Tells [owner] of the friends' new duets; loads their count again once the tabs are there. */
    fun refresh(owner: LifecycleOwner? = null) {
        owner?.let { tipEvents().observe(it) { tip -> newFriendsFeed.value = tip.count > 0 } }
        if (loaded) viewModelScope.launch { loadRemoteFriendsDuetCount() }
    }

    private companion object {
        const val KEY_DUET_COUNT_TIP = "key_moment_duet_count_tip"
    }
}
