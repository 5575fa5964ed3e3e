package com.ralsavo.profile.follow

import com.ralsavo.profile.R

/** The follow page's tabs: the default one, and the source code a follow made from a tab carries. */
object FollowTabHelper {
    fun defaultTab() = FollowTab(1, R.plurals.follow_tab_following, R.string.follow_tab_following_empty, 0)

    /** The `from` of a follow made on [tab]'s rows (the own page's codes differ from another user's). */
    fun sourceTabId(tab: FollowTab, ownProfile: Boolean) = sourceTabId(tab.tabId, ownProfile)

    fun sourceTabId(tabId: Int, ownProfile: Boolean) = when (tabId) {
        0 -> 5
        1 -> if (ownProfile) 3 else 7
        else -> if (ownProfile) 4 else 8
    }
}

/** A follow list's page size. */
object FollowLoadStore {
    const val LOAD_SIZE = 20
}
