package com.ralsavo.home.moment.repository

import com.ralsavo.home.moment.tabs.MomentTab

/** The moment page's tabs and the number of new duets of the users one follows, as last loaded. */
object MomentTabState {
    val tabs = ArrayList<MomentTab>()
    private var duetCount = 0

    fun setDuetCount(count: Int) {
        duetCount = count
    }

    fun duetCount() = duetCount

    suspend fun fetchTabs(): List<MomentTab> = loadLocalTabs()

    suspend fun fetchFriendsDuetCount(): Int = loadRemoteFriendsDuetCount()
}
