package com.ralsavo.home.songtab

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.home.songtab.tabs.SongTabView
import com.ralsavo.home.songtab.viewmodels.RegisterObserverCallback
import com.ralsavo.home.stat.HomeStat2
import com.ralsavo.ui.tab.ScrollableTab
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.ui.widget.casemanager.ComplexListener

/** Shows the tabs as they arrive. */
internal class SongTabsObserver(private val fragment: SongTabFragment) : Observer<List<SongTab>> {
    override fun onChanged(tabs: List<SongTab>?) = fragment.showTabs(tabs.orEmpty())
}

/** Moves the pager to the tab with the selected id. */
internal class SongTabSelectionObserver(private val fragment: SongTabFragment) : Observer<Int> {
    override fun onChanged(tabId: Int?) {
        val position = (0 until (fragment.tabAdapter?.count ?: 0)).firstOrNull { fragment.tabAdapter?.songTabAt(it)?.id() == tabId }
            ?: return
        fragment.currentTab = position
        fragment.binding?.viewPager?.currentItem = position
    }
}

/** Pull to refresh in the current song list only while the header is fully shown. */
internal class AppBarOffsetListener(private val fragment: SongTabFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        (fragment.tabAdapter?.currentFragment() as? SongFragment)?.setRefreshEnable(verticalOffset == 0)
    }
}

/** A tab tapped by the user. */
internal class TabClickListener(private val fragment: SongTabFragment, private val tabs: List<SongTab>) :
    PagerSlidingTabStrip.OnTabClickListener {
    override fun onTabClick(tab: View, position: Int) {
        fragment.hasClickTab = true
        tabs.getOrNull(position)?.let { HomeStat2.reportTab(it.id()) }
    }
}

/** Keeps the current tab. */
internal class TabPageChangeListener(private val fragment: SongTabFragment, private val tabs: List<SongTab>) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.currentTab = position
        if (!fragment.hasClickTab) tabs.getOrNull(position)?.let { HomeStat2.reportTab(it.id()) }
        fragment.hasClickTab = false
    }
}

/** The selected tab tapped again: its list goes to the top and refreshes. */
internal class TabScrollListener(private val fragment: SongTabFragment, private val tabs: List<SongTab>) :
    PagerSlidingTabStrip.OnTabReselectedListener {
    override fun onTabReselected(position: Int) {
        if (tabs.getOrNull(position) != null) fragment.goToTopAndRefresh(true)
    }
}

/** Styles each tab view as selected or not. */
internal class TabSelectListener(private val fragment: SongTabFragment, private val tabs: List<SongTab>) :
    PagerSlidingTabStrip.TabStateListener {
    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        if (selected) fragment.currentTab = position
        (tab as? SongTabView)?.updateSelected(selected)
    }
}

/** Retry on the tabs' error case: the tabs are asked for again. */
internal class CaseRetryListener(private val fragment: SongTabFragment) : ComplexListener {
    override fun onRetry() = RegisterObserverCallback(fragment.viewModel)(true)
}

/** Reports the tab that shows. */
internal class ReportTabShowTask(private val fragment: SongTabFragment) : Runnable {
    override fun run() {
        val tab = fragment.tabAdapter?.songTabAt(fragment.binding?.viewPager?.currentItem ?: return) ?: return
        HomeStat2.pageCounter().setValue(tab.id()).report()
    }
}

