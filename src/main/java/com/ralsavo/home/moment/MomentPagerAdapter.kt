/*
 * Builds one MomentFragment for each MomentTab and lets FragmentCachePagerAdapter keep them. Each
 * fragment carries its tab id and title in its arguments. setPrimaryItem records the page on
 * screen, and getPrimaryTab finds that page's tab by matching the id argument. As the strip's tab
 * state listener, the adapter gives each tab a MomentTabView and sets its progress to 1 when
 * selected and 0 otherwise.
 */
package com.ralsavo.home.moment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralsavo.home.moment.tabs.MomentTab
import com.ralsavo.home.moment.tabs.MomentTabView
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.ui.widget.pager.FragmentCachePagerAdapter

/** The pages of the moment tab: one [MomentFragment] a tab, each with a [MomentTabView] in the tab strip. */
class MomentPagerAdapter(fm: FragmentManager, private val tabs: List<MomentTab>, private val context: Context) :
    FragmentCachePagerAdapter(fm), PagerSlidingTabStrip.TabStateListener {

    private var current: Fragment? = null

    override fun getCount() = tabs.size

    /**
     * The tab id put here is what getPrimaryTab reads back to match a page to its tab.
     */
    override fun createFragment(position: Int): Fragment = MomentFragment().apply {
        arguments = Bundle().apply {
            putInt(MomentFragment.KEY_TAB_ID, tabs[position].id)
            putString(MomentFragment.KEY_TAB_NAME, tabs[position].title)
        }
    }

    override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // Only a Fragment item is kept. Any other item leaves current null, so getCurrentFragment
        // and getPrimaryTab then return null.
        current = item as? Fragment
    }

    fun getFragmentAt(position: Int): Fragment? = getCachedFragment(position)

    fun getCurrentFragment(): Fragment? = current

    /** The tab of the page shown. */
    fun getPrimaryTab(): MomentTab? = tabs.firstOrNull { current?.arguments?.getInt(MomentFragment.KEY_TAB_ID) == it.id }

    /**
     * Out-of-range positions return null instead of throwing, unlike getTabView.
     */
    fun getTab(position: Int): MomentTab? = tabs.getOrNull(position)

    override fun getTabView(position: Int): View = MomentTabView(tabs[position], context)

    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        (tab as? MomentTabView)?.applyProgress(if (selected) 1f else 0f)
    }
}
