/*
 * Shows song categories as pager tabs under a search header, switching a case container between
 * empty, error and content states. onCreate reads a one-time initial tab id from the arguments.
 * onCreateView inflates the binding, sets up search, the case manager and the LiveData observers.
 * onActivityCreated then refreshes the view models, whose results arrive through the observers and
 * are passed to showTabs. showTabs rebuilds the adapter and pager listeners on every load. The
 * ScrollableTab methods forward to whichever page fragment is current.
 */
package com.ralsavo.home.songtab

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavo.R
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.home.AppServices
import com.ralsavo.home.databinding.FragmentSongTabBinding
import com.ralsavo.home.rank.viewmodel.RankViewModel
import com.ralsavo.home.ring.viewmodel.RingViewModel
import com.ralsavo.home.search.SearchInputHelper
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.home.songtab.viewmodels.SongTabViewModel
import com.ralsavo.home.stat.HomeStat2
import com.ralsavo.home.stat.StatReporter
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.tab.ScrollableTab
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.casemanager.CaseViewConfig
import com.ralsavo.util.SLog
import com.ralsavo.util.DisplayUtils
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class SongTabFragment : BaseFragment(), ScrollableTab {
    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs outside that window must
     * handle null.
     */
    internal var binding: FragmentSongTabBinding? = null
    /**
     * Replaced on every non-empty showTabs call; while it is null, the ScrollableTab overrides
     * return early.
     */
    internal var tabAdapter: TabAdapter? = null

    /**
     * Built only when the binding already exists, so initCaseManager has to run after the binding
     * is assigned.
     */
    internal var caseManager: CaseManager? = null

    internal var hasClickTab = false

    /**
     * Kept so the previous listener can be removed before a reload adds a new one; without this,
     * listeners would pile up on the same pager.
     */
    private var pageChangeListener: TabPageChangeListener? = null

    internal val viewModel: SongTabViewModel by lazy {
        AppServices.componentHolder.get(SongTabViewModel::class.java)
    }

    internal val ringViewModel: RingViewModel by lazy {
        AppServices.componentHolder.get(RingViewModel::class.java)
    }
    private val rankViewModel: RankViewModel by lazy {
        AppServices.componentHolder.get(RankViewModel::class.java)
    }

    /**
     * Song tab id to select when the tabs are first shown.
     *
     * default is -1, which is not required to guide.
     */
    private var initSongTab = -1
    /**
     * Pager position of the selected tab, -1 until one is known; showTabs sets it when the initial
     * tab id is found.
     */
    internal var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so initSongTab is ready by the time the first tab list
        // reaches showTabs.
        handleArgument()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSongTabBinding.inflate(inflater, container, false)
        this.binding = binding

        if (EnvConfig.showSearchEntry) {
            binding.searchView?.searchEntry?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(SearchEntryClickListener(this))
            }
        } else {
            binding.searchView?.searchEntry?.visibility = View.GONE
        }

        // Must follow the assignment of this.binding above; otherwise initCaseManager returns
        // without building anything.
        initCaseManager()

        initObserver()

        //搜索框通栏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = DisplayUtils.getStatusBarHeightCompat(AppContext.getContext())
            // Pads the header down by the status bar height, e.g. a 24 px status bar gives 24 px
            // of top padding.
            binding.header.setPadding(0, statusBarHeight, 0, 0)
        }
        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))

        binding.searchView.searchInput.setOnClickListener(SearchClickListener(this, binding))

        val searchInput = binding.searchView.searchInput
        SearchInputHelper.attach(searchInput)

        return binding.root
    }

    private fun initObserver() {
        // Tied to viewLifecycleOwner, so the observers stop when the view is destroyed and are
        // registered again with each new view.
        viewModel.tabs().observe(viewLifecycleOwner, SongTabsObserver(this))
        viewModel.selectedTab()
            .observe(viewLifecycleOwner, SongTabSelectionObserver(this))

        rankViewModel.entranceData().observe(viewLifecycleOwner, RankEntryObserver(this))
        ringViewModel.ringList().observe(viewLifecycleOwner, RingListObserver(this))
        ringViewModel.ringSelection().observe(viewLifecycleOwner, RingSelectionObserver(this))

        // bind is called after every observer is registered, so emitted values already have
        // receivers.
        viewModel.bind(viewLifecycleOwner)
        rankViewModel.bind(viewLifecycleOwner)
    }

    internal fun showTabs(songTabs: List<SongTab>) {
        SLog.debug(TAG, "showTabs: [$songTabs]")

        // A detached fragment has no context, and the list is dropped without any state change.
        val context = context ?: return

        // An empty list leaves any earlier adapter in place and only switches the case view: empty
        // when online, otherwise a toast plus the error case.
        if (songTabs.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable()) {
                caseManager?.showEmpty()
            } else {
                ToastUtils.showToast(ResourceUtils.getString(R.string.net_nonetwork))
                caseManager?.showError()
            }
            return
        }

        // A copy: the tabs come in the repository's shared cache list, which the next load clears and refills.
        val tabs = songTabs.toList()
        val adapter = TabAdapter(childFragmentManager, tabs, context)
        tabAdapter = adapter
        val binding = binding
        if (binding != null) {
            val pager = binding.viewPager
            pager.adapter = adapter
            binding.tabStrip.setupWithViewPager(pager)
            binding.tabStrip.setTabProvider(adapter)

            // The initial tab is applied once and then reset, whether or not it was found, so
            // later reloads keep the user's position.
            if (initSongTab != -1) {
                val pos = findPositionBySongTabId(songTabs, initSongTab)
                if (pos != -1) {
                    currentTab = pos
                    pager.currentItem = pos
                }
                initSongTab = -1
            }

            binding.tabStrip.setOnTabClickListener(TabClickListener(this, tabs))
            pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
            val pageListener = TabPageChangeListener(this, tabs)
            pageChangeListener = pageListener
            pager.addOnPageChangeListener(pageListener)
            binding.tabStrip.setOnTabReselectListener(TabScrollListener(this, tabs))

            binding.tabStrip.setTabProvider(TabSelectListener(this, tabs))
        }
        // The content case is shown even when the binding is gone.
        caseManager?.showContent()

        reportTabShow()
    }

    private fun findPositionBySongTabId(songTabs: List<SongTab>, id: Int): Int {
        // Linear scan that returns the first match, e.g. ids [3, 7, 9] with id 7 give 1, and an id
        // that is absent gives -1.
        songTabs.forEachIndexed { index, songTab ->
            if (songTab.id() == id) {
                return index
            }
        }
        return -1
    }

    private fun handleArgument() {
        val args = arguments
        if (args != null) {
            initSongTab = args.getInt("key_init_song_tab", initSongTab)
            // Removed so that a recreated fragment, which gets the same arguments bundle, does not
            // jump back to that tab.
            args.remove("key_init_song_tab")
        }
    }

    private fun initCaseManager() {
        if (binding == null) {
            return
        }

        caseManager = CaseManager.Builder()
            .addCase(CaseRetryListener(this))
            .addCase(CaseViewConfig(false))
            .view(binding?.caseContainer)
            .build()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //初始化数据
        viewModel.refresh()
        ringViewModel.refresh()
        rankViewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        StatReporter.instance.report("m01")
        // The page counter is set to 1 before HomeStat2.report sends it.
        HomeStat2.pageCounter().set(1)
        HomeStat2.report()
        LiveEventBus.get<Boolean>("key_switch_status_bar_color").post(true)
        SLog.debug(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        SLog.warn(TAG, "onPause")
    }

    override fun onStart() {
        super.onStart()
        SLog.warn(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        // Each stop posts true on the rank entrance refresh event.
        LiveEventBus.get<Boolean>("key_refresh_rank_entrance").post(true)
        SLog.warn(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        SLog.warn(TAG, "onDestroy")
    }

    override fun isTop(): Boolean {
        // Without an adapter, or when the current page is not a ScrollableTab, the list does not
        // count as at the top.
        val adapter = tabAdapter ?: return false
        // Delegates to the current page, which decides for itself whether it counts as at the top.
        return when (val fragment = adapter.currentFragment()) {
            is ScrollableTab -> fragment.isTop()
            else -> false
        }
    }

    override fun scroll2Top() {
        val adapter = tabAdapter ?: return
        // Without an adapter, or with a page that is not a ScrollableTab, nothing scrolls.
        when (val fragment = adapter.currentFragment()) {
            is ScrollableTab -> fragment.scroll2Top()
            else -> {}
        }
    }

    override fun goToTopAndRefresh(clickOrNot: Boolean) {
        val adapter = tabAdapter ?: return
        val fragment = adapter.currentFragment() ?: return
        // The current tab id is reported only for clicks, and only when a current fragment exists.
        if (clickOrNot) {
            tabAdapter?.currentSongTab()?.apply {
                HomeStat2.reportTab(this.id())
            }
        }

        when (fragment) {
            is ScrollableTab -> fragment.goToTopAndRefresh(false)
            else -> {}
        }
    }

    internal fun reportTabShow() {
        // Report the shown tab after a short delay
        ThreadUtils.postDelayed(ReportTabShowTask(this), 300L)
    }

    companion object {
        const val TAG = "SongTabFragment"
    }
}
