package com.ralsavo.home

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralsavo.home.flutterpages.profiletab.ProfileTabFragment
import com.ralsavo.home.moment.MomentTabFragment
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.ui.widget.pager.FragmentCachePagerAdapter

/**
 * The pages of home, one a tab that has its page in the build (the moment tab, the song tab and the profile tab),
 * each shown in the tab strip as a [HomeTabView].
 */
class HomeTabAdapter(fm: FragmentManager, tabs: List<HomeTab>, private val songTab: HomeTab, private val context: Context) :
    FragmentCachePagerAdapter(fm), PagerSlidingTabStrip.TabStateListener {

    private val tabs = tabs.filter { it === songTab || it === HomeTabs.profile() || it === HomeTabs.moment() }
    private var initSongTab = -1
    private var initMomentTab = -1

    /** The song tab's tab to open first (its id), -1 for none. */
    fun setSongTab(tabId: Int) {
        initSongTab = tabId
    }

    /** The moment tab's tab to open first (its id), -1 for none. */
    fun setMomentTab(tabId: Int) {
        initMomentTab = tabId
    }

    /** The position of the tab with [tabId], or -1. */
    fun getTabIndex(tabId: Int) = tabs.indexOfFirst { it.id == tabId }

    fun tabAt(position: Int): HomeTab? = tabs.getOrNull(position)

    override fun getCount() = tabs.size


    override fun createFragment(position: Int): Fragment = when (tabs[position]) {
        songTab -> SongTabFragment().apply { arguments = Bundle().apply { putInt("key_init_song_tab", initSongTab) } }
        HomeTabs.profile() -> ProfileTabFragment()
        HomeTabs.moment() -> MomentTabFragment().apply { arguments = Bundle().apply { putInt("key_init_moment", initMomentTab) } }
        else -> throw IllegalArgumentException("no page for tab ${tabs[position].id}")
    }

    override fun getTabView(position: Int): View = HomeTabView(tabs[position], false, context)

    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        (tab as? HomeTabView)?.setSelect(selected, selected)
    }
}
