package com.ralsavo.home

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.ralsavo.ui.tab.ScrollableTab
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.util.SLog
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager

/** Keeps the user's flower count. */
internal class FlowerCountObserver(private val fragment: HomeFragment) : Observer<Int> {
    override fun onChanged(count: Int?) {
        fragment.flowerCount = count
    }
}

/** A "key_switch_tab" event: the tab (id) to show. */
internal class TabSwitchObserver(private val viewModel: HomeViewModel) : Observer<Int> {
    override fun onChanged(tab: Int?) {
        if (tab != null && HomeTabs.isValid(tab)) viewModel.switchTab.value = tab
    }
}

/** Shows the tab that [HomeViewModel.switchTab] names, when home has it. */
internal class SwitchTabObserver(private val fragment: HomeFragment) : Observer<Int> {
    override fun onChanged(tab: Int?) {
        val index = fragment.tabAdapter?.getTabIndex(tab ?: return) ?: -1
        if (index >= 0) fragment.binding?.viewPager?.currentItem = index
    }
}

/** A page's wish for a light status bar. */
internal class StatusBarColorObserver(private val viewModel: HomeViewModel) : Observer<Boolean> {
    override fun onChanged(light: Boolean?) {
        viewModel.lightStatusBar.value = light == true
    }
}

/** The moment tab's flower tip: shown for a count, hidden for 0. */
internal class MomentFlowTipObserver(private val fragment: HomeFragment) : Observer<Int> {
    override fun onChanged(count: Int?) {
        if (count != null && count > 0) fragment.showMomentTabFlowTip(count) else fragment.hiddenMomentTabFlowTip()
    }
}

internal class MomentTabFlowTipRunnable(private val fragment: HomeFragment, private val count: Int) : Runnable {
    override fun run() {
        val index = fragment.tabList.indexOf(HomeTabs.moment())
        val anchor = fragment.binding?.tabStrip?.getTabView(index)?.findViewById<View>(R.id.viewBottomWhite) ?: return
        val root = fragment.binding?.root ?: return
        fragment.toolTipsManager.show(ToolTip.Builder(root.context, anchor, root, "+$count", ToolTip.POSITION_ABOVE).build())
    }
}

/** A published duet. */
internal object PublishSuccessObserver : Observer<Any> {
    override fun onChanged(value: Any?) = SLog.info(HomeFragment.TAG, "publish success: $value")
}

internal object PublishFailObserver : Observer<Any> {
    override fun onChanged(value: Any?) = SLog.warn(HomeFragment.TAG, "publish fail: $value")
}

/** The selected tab tapped again: its page goes to the top and refreshes. */
internal class TabClickListener(private val fragment: HomeFragment, private val context: Context) :
    PagerSlidingTabStrip.OnTabClickListener {
    override fun onTabClick(tab: View, position: Int) {
        if (position != fragment.currentTab) return
        val page = fragment.tabAdapter?.getCachedFragment(position) as? ScrollableTab ?: return
        page.goToTopAndRefresh(true)
    }
}

/** Keeps the selected tab. */
internal class TabStateListener(private val fragment: HomeFragment, private val context: Context) :
    PagerSlidingTabStrip.TabStateListener {
    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        if (selected) fragment.currentTab = position
    }
}
