package com.ralsavo.home.songtab.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.home.songtab.tabs.SongTab
import kotlinx.coroutines.launch

/**
 * The tabs of the song tab: the stored ones, else the backend's for the device's language and
 * country ([refresh]); [refreshTrigger] asks for them again (once a screen is [bind]-ed, each true
 * value refreshes).
 */
class SongTabViewModel : ViewModel() {
    internal val tabsLiveData = MutableLiveData<List<SongTab>>()
    private val selectedTab = MutableLiveData<Int>()
    internal val refreshTrigger = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()

    fun tabs(): LiveData<List<SongTab>> = tabsLiveData

    /** The id of the tab to show. */
    fun selectedTab(): LiveData<Int> = selectedTab

    fun selectTab(tabId: Int) {
        selectedTab.value = tabId
    }

    fun bind(owner: LifecycleOwner) {
        refreshTrigger.observe(owner) { if (it == true) refresh() }
    }

    fun refresh() {
        viewModelScope.launch { fetchTabs() }
    }

    internal fun setLoading() {
        loading.value = true
    }
}
