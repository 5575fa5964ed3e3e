/*
 * Shows loading, suspends until MomentTabState returns the tabs, then sets them as the tabs
 * LiveData value.
 */
package com.ralsavo.home.moment.viewmodel

import com.ralsavo.home.moment.repository.MomentTabState

internal suspend fun MomentTabViewModel.loadTabs() {
    showLoading()
    val tabs = MomentTabState.fetchTabs()
    tabsLiveData().value = tabs
}
