/*
 * Backs the song tab's pager: each position builds a SongFragment whose arguments carry that tab's
 * id and title, and each tab gets a SongTabView in the strip. setPrimaryItem records the page
 * shown, which currentFragment returns and currentSongTab maps back to its tab by that stored id.
 */
package com.ralsavo.home.songtab

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.home.songtab.tabs.SongTabView
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.ui.widget.pager.FragmentCachePagerAdapter

/** The pages of the song tab: one [SongFragment] a tab, each with a [SongTabView] in the tab strip. */
class TabAdapter(fm: FragmentManager, private val tabs: List<SongTab>, private val context: Context) :
    FragmentCachePagerAdapter(fm), PagerSlidingTabStrip.TabStateListener {

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private var current: Fragment? = null

    override fun getCount() = tabs.size


    override fun createFragment(position: Int): Fragment = SongFragment().apply {
        arguments = Bundle().apply {
            putInt(SongFragment.KEY_TAB_ID, tabs[position].id())
            putString(SongFragment.KEY_TAB_NAME, tabs[position].title())
        }
    }

    override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        current = item as? Fragment
    }

    /**
     * A position out of range gives null instead of throwing.
     */
    fun songTabAt(position: Int): SongTab? = tabs.getOrNull(position)

    fun currentFragment(): Fragment? = current

    /**
     * getInt returns 0 when the key is absent, so a fragment without that argument matches a tab
     * whose id is 0.
     */
    fun currentSongTab(): SongTab? = tabs.firstOrNull { current?.arguments?.getInt(SongFragment.KEY_TAB_ID) == it.id() }

    override fun getTabView(position: Int): View = SongTabView(tabs[position], context)

    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        (tab as? SongTabView)?.updateSelected(selected)
    }
}
