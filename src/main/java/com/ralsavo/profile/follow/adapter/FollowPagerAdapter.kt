/*
 * Builds one FollowFragment for each FollowTab, passing the tab and the profile uid in its
 * arguments, and gives the tab strip a FollowTabView per tab. Titles are quantity strings picked
 * by each tab's item count, so a changed count shows only once the strip is refreshed.
 */
package com.ralsavo.profile.follow.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralsavo.profile.follow.FollowFragment
import com.ralsavo.profile.follow.FollowTab
import com.ralsavo.profile.follow.FollowTabView
import com.ralsavo.ui.widget.PagerSlidingTabStrip

/** One [FollowFragment] a tab, for the lists of [uid]; the tab strip shows each tab as a [FollowTabView] with its count. */
class FollowPagerAdapter(fm: FragmentManager, private val tabs: List<FollowTab>, private val context: Context, private val uid: Long) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), PagerSlidingTabStrip.TabStateListener {

    override fun getCount() = tabs.size

    /**
     * Runs only for positions the FragmentManager holds no fragment for. Later changes to a tab
     * object do not reach the arguments of a fragment that already exists.
     */
    override fun getItem(position: Int): Fragment = FollowFragment().apply {
        arguments = Bundle().apply {
            putParcelable("follow_tab", tabs[position])
            putLong("follow_uid", uid)
        }
    }

    override fun getPageTitle(position: Int): CharSequence =
        context.resources.getQuantityString(tabs[position].tabName, tabs[position].tabItemCnt)

    override fun getTabView(position: Int): View = FollowTabView(tabs[position], context, 15f)
}
