package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.home.songtab.repository.loadLocalTabs
import com.ralsavo.home.songtab.repository.loadRemoteTabs

internal suspend fun SongTabViewModel.fetchTabs() {
    setLoading()
    val localTabs = loadLocalTabs()
    // A non-empty local list wins and the remote request is skipped.
    if (localTabs.isNotEmpty()) {
        tabsLiveData.setValue(localTabs)
        return
    }
    // No local tabs available, fall back to the remote ones
    setLoading()
    val tabs = loadRemoteTabs(false)
    tabsLiveData.setValue(tabs)
}
