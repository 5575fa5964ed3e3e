package com.ralsavo.home.moment.viewmodel

import com.ralsavo.home.moment.repository.MomentTabState

internal suspend fun MomentTabViewModel.loadRemoteFriendsDuetCount() {
    showLoading()
    val count = MomentTabState.fetchFriendsDuetCount()
    // Tip type 2 when there are friends' duets, 1 otherwise
    val type = if (count > 0) 2 else 1
    // Posted even when the count is zero, with tip type 1.
    tipEvents().post(DuetCountTipData(type, count))
}
