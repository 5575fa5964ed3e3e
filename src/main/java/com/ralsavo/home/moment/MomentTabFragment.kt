/*
 * Hosts a pager of moment tabs with a tab strip, driven by the tab list in MomentTabViewModel.
 * Each time the tab list LiveData delivers, showTabs builds a fresh adapter, wires the click and
 * page listeners, and switches the CaseManager between its empty, error and content views. The
 * starting page can come from the "key_init_moment" argument (read in onCreate, applied once the
 * tabs arrive), from a SelectTabEvent, or from a new friends feed in onResume. currentTab holds
 * the selected position and is read by the delayed stat report. ScrollableTab calls are passed on
 * to the adapter's current child fragment.
 */
package com.ralsavo.home.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ralsavo.R
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.home.AppServices
import com.ralsavo.home.databinding.FragmentMomentTabBinding
import com.ralsavo.home.moment.component.MomentRefreshComponent
import com.ralsavo.home.moment.tabs.MomentTab
import com.ralsavo.home.moment.viewmodel.MomentTabViewModel
import com.ralsavo.home.moment.viewmodel.SelectTabEvent
import com.ralsavo.home.moment.viewmodel.TaskToolTipData
import com.ralsavo.home.stat.HomeStat2
import com.ralsavo.home.stat.MomentStat
import com.ralsavo.ui.tab.ScrollableTab
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.casemanager.CaseViewConfig
import com.ralsavo.util.SLog
import com.tomergoldst.tooltips.ToolTipsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.arch.base.SafeRunner
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class MomentTabFragment : BaseFragment(), ScrollableTab {

    companion object {
        const val TAG = "MomentTabFragment"
    }

    /**
     * Fetched lazily from AppServices.componentHolder on first use, not from a ViewModelProvider.
     */
    private val viewModel: MomentTabViewModel by lazy {
        AppServices.componentHolder.get(MomentTabViewModel::class.java)
    }
    /**
     * Cleared in onDestroyView. Every use goes through ?., so callbacks that arrive after the view
     * is gone do nothing.
     */
    internal var binding: FragmentMomentTabBinding? = null
    internal var tabAdapter: MomentPagerAdapter? = null
    private var caseManager: CaseManager? = null
    private val toolTipsManager = ToolTipsManager()
    private var hasClickTab = false
    /**
     * Stays -1 until a page is selected or set in code. Read by onResume and by the delayed report
     * in reportTabShow.
     */
    private var currentTab = -1
    /**
     * Tab id requested through the arguments, or -1 for none. showTabs uses it once and then
     * resets it, so later tab lists do not jump back to it.
     */
    private var initMomentTab = -1
    private var clickConsume = false
    private var hasNewFriendsFeed = false
    /**
     * Set when the caller named a start tab. The friends feed observer then never raises the flag,
     * so onResume cannot move away from the requested tab.
     */
    private var ignoreFriendsDuetCount = false
    /**
     * Kept so each showTabs call can remove the previous listener before adding a new one;
     * otherwise onPageSelected would run once per listener added.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Registered with observeForever, so it does not follow a lifecycle and must be removed in
     * onDestroyView. An id not found in the current tabs (or tabs not loaded yet) gives -1 and is
     * ignored; with tab ids [1, 2, 3], tabId 2 selects position 1.
     */
    private val selectTabObserver = Observer<SelectTabEvent> { event ->
        SLog.info(TAG, "selectTab: $event")
        val position = findPositionByMomentTabId(viewModel.tabs.value, event.tabId)
        if (position != -1) {
            currentTab = position
            binding?.viewPager?.currentItem = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so initMomentTab is set before the first tab list reaches
        // showTabs.
        handleArgument()
    }

    /**
     * Needs binding, so it is called only after inflation. The refresh callback gets a pager
     * position; only a MomentFragment child there is asked to refresh, and other fragment types
     * are skipped.
     */
    private fun initComponent() {
        binding?.viewPager?.let { viewPager ->
            MomentRefreshComponent(this, viewPager) { position ->
                tabAdapter?.getFragmentAt(position)?.let { fragment ->
                    if (fragment is MomentFragment) {
                        fragment.timeTryToRefresh()
                    }
                }
            }.attach()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMomentTabBinding.inflate(inflater, container, false)
        this.binding = binding
        // The LiveData observers added here with viewLifecycleOwner only deliver once the view
        // lifecycle is started, by which time initCaseManager has run.
        initObserver()
        initCaseManager()
        initComponent()
        binding.addButton.setOnClickListener {
            clickConsume = true
            hiddenFlowerTaskTip()
        }

        return binding.root
    }

    private fun initObserver() {
        SLog.info(TAG, "initObserver")
        viewModel.selectTab.observeForever(selectTabObserver)
        viewModel.tabs.observe(viewLifecycleOwner, Observer {
            showTabs(it)
        })
        viewModel.refresh(viewLifecycleOwner)
        viewModel.newFriendsFeed.observe(viewLifecycleOwner, Observer { hasNew ->
            if (ignoreFriendsDuetCount) return@Observer
            // A null value counts as false.
            hasNewFriendsFeed = hasNew == true
        })
    }

    private fun showTabs(tabs: List<MomentTab>) {
        SLog.info(TAG, "showTabs: [$tabs]")
        // A null context means the fragment is detached, so nothing is built.
        val context = context ?: return
        // With an empty list the old adapter is kept. A connected device shows the empty case; an
        // offline one gets a toast and the error case.
        if (tabs.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable()) {
                caseManager?.showEmpty()
                return
            }
            ToastUtils.showToast(ResourceUtils.getString(R.string.net_nonetwork))
            caseManager?.showError()
            return
        }

        // A new adapter replaces the previous one on every non-empty tab list.
        tabAdapter = MomentPagerAdapter(childFragmentManager, tabs, context)

        binding?.let { binding ->
            binding.viewPager.adapter = tabAdapter
            binding.tabStrip.setupWithViewPager(binding.viewPager)

            // The requested start tab is used once. If its id is not in this list, the pager keeps
            // its default page and the request is still dropped.
            if (initMomentTab != -1) {
                val initTabPos = findPositionByMomentTabId(tabs, initMomentTab)
                if (initTabPos != -1) {
                    currentTab = initTabPos
                    binding.viewPager.currentItem = initTabPos
                }
                initMomentTab = -1
            }

            binding.tabStrip.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabClickListener {
                override fun onTabClick(tabView: View, position: Int) {
                    val isTabSelected = position == binding.viewPager.currentItem
                    SLog.info(TAG, "tab clicked:${tabs[position]}")
                    hiddenFlowerTaskTip()
                    // A click on the already selected tab sends that child to the top and
                    // refreshes it, with click=true.
                    if (isTabSelected) {
                        val fragment = tabAdapter?.getFragmentAt(position)
                        if (fragment is ScrollableTab) {
                            fragment.goToTopAndRefresh(true)
                        }
                    }
                }
            })

            // Must come before the new listener is added, or the pager would hold one listener per
            // showTabs call.
            pageChangeListener?.let { binding.viewPager.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    SLog.info(TAG, "pager state: $state")
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // getOrNull guards against a position outside the tabs list captured by this
                    // showTabs call.
                    SLog.info(TAG, "onPageSelected: ${tabs.getOrNull(position)}")

                    hasClickTab = true
                    currentTab = position
                    if (isTaskToolTipVisible()) {
                        hiddenFlowerTaskTip()
                    }

                    // Only a MomentFragment child is asked to show its follow guide.
                    tabAdapter?.getFragmentAt(position)?.let { fragment ->
                        if (fragment is MomentFragment) {
                            fragment.tryShowFollowGuide()
                        }
                    }
                    reportTabShow()
                }
            }.also { binding.viewPager.addOnPageChangeListener(it) }

            binding.tabStrip.setOnTabReselectListener(object : PagerSlidingTabStrip.OnTabReselectedListener {
                override fun onTabReselected(position: Int) {
                    SLog.info(TAG, "tab reselected:${tabs[position]}")
                }
            })
        }

        caseManager?.showContent()
        reportTabShow()
    }

    /**
     * Linear search that returns the first matching index. It returns -1 for a null list or no
     * match; with ids [4, 2], tabId 2 gives 1.
     */
    private fun findPositionByMomentTabId(tabs: List<MomentTab>?, tabId: Int): Int {
        tabs?.forEachIndexed { index, tab ->
            if (tab.id == tabId) {
                return index
            }
        }
        return -1
    }

    private fun handleArgument() {
        arguments?.let {
            // The default is the current value, -1, so a missing key leaves no start tab.
            initMomentTab = it.getInt("key_init_moment", initMomentTab)
            // A tab was requested explicitly by the caller
            if (initMomentTab != -1) {
                ignoreFriendsDuetCount = true
            }
            // Removing the key means later reads of this Bundle no longer see the request.
            it.remove("key_init_moment")
        }
    }

    /**
     * Does nothing if no binding exists yet. The manager swaps states inside emptyView.
     */
    private fun initCaseManager() {
        val binding = binding ?: return
        caseManager = CaseManager.Builder()
            .addCase(CaseListenerImpl())
            .addCase(CaseViewConfig(false))
            .view(binding.emptyView)
            .build()
    }

    /**
     * 显示任务tip
     */
    private fun showFlowerTaskTip(tip: String?) {
        // Deferred through the root view's message queue. A null or empty tip does nothing;
        // otherwise the source is cleared after 3000 ms, with the call wrapped in
        // SafeRunner.runSafely.
        binding?.root?.post {
            if (tip.isNullOrEmpty()) return@post
            viewLifecycleOwner.lifecycleScope().launch {
                delay(3000L)
                SafeRunner.runSafely {
                    viewModel.setSource(null)
                }
            }
        }
    }

    private fun isTaskToolTipVisible(): Boolean {
        // The tooltip is looked up by its anchor id; if none is found the result is false.
        val view = toolTipsManager.find(binding?.tooltipAnchor?.id)
        return view?.visibility == View.VISIBLE
    }

    private fun isGuideToolTipVisible(): Boolean {
        return viewModel.guideVisible.value == true
    }

    private fun isDotVisible(): Boolean {
        return binding?.dotView?.visibility == View.VISIBLE
    }

    private fun hiddenFlowerTaskTip() {
        // After dismissing the tooltip, listeners on the bus get its hidden state together with
        // the current dot and guide visibility.
        toolTipsManager.dismiss(binding?.tooltipAnchor?.id)
        LiveEventBus.get<TaskToolTipData>("key_task_tool_tip_visible")
            .post(TaskToolTipData(false, isDotVisible(), isGuideToolTipVisible()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the observeForever observer would outlive the view and keep a reference to
        // this fragment.
        viewModel.selectTab.removeObserver(selectTabObserver)
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init runs before load.
        viewModel.init()
        viewModel.load()
    }

    override fun onResume() {
        super.onResume()
        AppPrefs.markVisitedMomentTab()


        // A new friends feed moves the pager to the following tab, unless it is already there or the
        // start tab was given explicitly.
        val followingTab = findPositionByMomentTabId(viewModel.tabs.value, 2)
        // Example: tab ids [1, 2], currentTab 0 and a new feed give followingTab 1, so the pager
        // moves to position 1. The flag is not cleared here, so it applies on each resume while it
        // stays true.
        if (hasNewFriendsFeed && followingTab != -1 && currentTab != followingTab) {
            currentTab = followingTab
            binding?.viewPager?.setCurrentItem(followingTab)
        }
        MomentStat.LoadStatReporter.reportResume(isTaskToolTipVisible(),
            binding?.dotView?.visibility == View.VISIBLE)
        LiveEventBus.get<Boolean>("key_switch_status_bar_color")
            .post(true)

        SLog.info(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        SLog.debug(TAG, "onPause")
    }

    override fun onStart() {
        super.onStart()
        SLog.debug(TAG, "onStart")
        // The source is cleared on every start.
        viewModel.setSource(null)
    }

    override fun onStop() {
        super.onStop()
        SLog.debug(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        SLog.debug(TAG, "onDestroy")
    }

    override fun isTop(): Boolean {
        val fragment = tabAdapter?.getCurrentFragment()
        // Gives false when there is no adapter or the current child is not a ScrollableTab.
        return (fragment as? ScrollableTab)?.isTop() ?: false
    }

    override fun scroll2Top() {
        val fragment = tabAdapter?.getCurrentFragment()
        (fragment as? ScrollableTab)?.scroll2Top()
    }

    override fun goToTopAndRefresh(click: Boolean) {
        val fragment = tabAdapter?.getCurrentFragment()
        if (fragment != null) {
            if (click) {
                // The stat is reported only for a user click while the adapter has a primary tab.
                // The child is always called with click=false.
                if (tabAdapter?.getPrimaryTab() != null) {
                    HomeStat2.report()
                }
            }
            (fragment as? ScrollableTab)?.goToTopAndRefresh(false)
        }
    }

    private fun reportTabShow() {
        // Runs 300 ms later and reads currentTab when it runs, not when it was posted. The mapper
        // turns a position into its tab id, or -1 when the adapter has no tab there.
        ThreadUtils.postDelayed(Runnable {
            tabAdapter?.let { adapter ->
                MomentStat.CommonStatReporter.reportMomentTabShow(currentTab) { position ->
                    adapter.getTab(position)?.id ?: -1
                }
            }
        }, 300L)
    }
}
