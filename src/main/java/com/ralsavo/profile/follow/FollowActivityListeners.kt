package com.ralsavo.profile.follow

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ralsavo.profile.follow.adapter.FollowPagerAdapter
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.ui.widget.PagerSlidingTabStrip

/** The toolbar's action: back. */
class FollowButtonListener(private val activity: FollowActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** The counts the backend gives replace the ones the page opened with. */
class FollowCountObserver(private val activity: FollowActivity) : Observer<FollowViewModel.FollowCount> {
    override fun onChanged(count: FollowViewModel.FollowCount?) {
        count ?: return
        activity.followingTab.tabItemCnt = count.following
        activity.followerTab.tabItemCnt = count.follower
        activity.friendsTab.tabItemCnt = count.friends
        activity.binding.tabStrip.notifyDataSetChanged()
    }
}

/** The page shown is the tab selected. */
class FollowPageChangeListener(private val activity: FollowActivity, private val tabs: List<FollowTab>) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.selectedTab = tabs[position].tabId
    }
}

/** A tap on a tab: the pending tab is the one tapped. */
class FollowTabClickListener(private val activity: FollowActivity, private val adapter: FollowPagerAdapter) : PagerSlidingTabStrip.OnTabClickListener {
    override fun onTabClick(tab: View, position: Int) {
        activity.pendingTabIndex = position
    }
}

/** Styles the tabs as they are selected. */
class FollowTabScrollListener(private val activity: FollowActivity) : PagerSlidingTabStrip.TabStateListener {
    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        (tab as? FollowTabView)?.applyTextStyle(selected)
    }
}
