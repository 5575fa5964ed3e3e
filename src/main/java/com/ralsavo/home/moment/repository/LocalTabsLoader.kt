/*
 * Builds the two built-in moment tabs from string resources and publishes them into the shared
 * MomentTabState.tabs list, which is returned.
 */
package com.ralsavo.home.moment.repository

import com.ralsavo.home.R
import com.ralsavo.home.moment.tabs.MomentTab
import sg.bigo.mobile.android.aab.res.ResourceUtils

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun loadLocalTabs(): List<MomentTab> {
    val list = ArrayList<MomentTab>()

    val addFriendsTabTitle = ResourceUtils.getString(R.string.home_str_tab_following)
    val hotTabTitle = ResourceUtils.getString(R.string.home_str_tab_popular)

    // Tab ids: 1 = popular, 2 = following; popular comes first
    val followingTab = MomentTab(2, addFriendsTabTitle)
    val hotTab = MomentTab(1, hotTabTitle)
    list.add(hotTab)
    list.add(followingTab)

    // Clearing first means repeated calls replace the tabs instead of appending duplicates.
    MomentTabState.tabs.clear()
    MomentTabState.tabs.addAll(list)
    return MomentTabState.tabs
}
