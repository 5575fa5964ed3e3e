/*
 * Runs the home screen's tab pager. onCreate reads the starting tabs from the arguments, and
 * onCreateView then builds the adapter and tab strip before registering observers, so the
 * arguments are already parsed when initTab runs. Event-bus keys and HomeViewModel LiveData feed
 * observer classes that are given this fragment; they reach back through its internal fields and
 * methods to switch tabs, show tooltips and open the ring dialog. The song player is paused on
 * leaving the screen unless the detail flag says otherwise.
 */
package com.ralsavo.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.constant.isMomentTabEnable
import com.ralsavo.home.databinding.FragmentHomeBinding
import com.ralsavo.home.ring.dialog.RingDialog
import com.ralsavo.home.ring.proto.RingEntry
import com.ralsavo.localtion.LocationManager
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.util.permission.PermissionDenied
import com.ralsavo.util.permission.PermissionGranted
import com.ralsavo.util.permission.PermissionRequest
import com.tomergoldst.tooltips.ToolTipsManager
import sg.bigo.arch.mvvm.LiveEventBus

class HomeFragment : BaseFragment() {
    companion object {
        const val TAG = "HomeFragment"
    }

    internal var binding: FragmentHomeBinding? = null
    internal var tabAdapter: HomeTabAdapter? = null
    /**
     * Tab order depends on the flag: when it is enabled, moment is at 0, song at 1 and profile at
     * 2; when it is disabled, song is at 0 and profile at 1. Every index check below is made
     * against this list.
     */
    internal val tabList: List<HomeTab> by lazy {
        if (isMomentTabEnable) {
            listOf(HomeTabs.moment(), HomeTabs.song(), HomeTabs.profile())
        } else {
            listOf(HomeTabs.song(), HomeTabs.profile())
        }
    }
    internal val homeViewModel: HomeViewModel by lazy {
        AppServices.componentHolder.get(HomeViewModel::class.java)
    }

    /**
     * A tab identifier, not a pager index: it is compared with HomeTabs constants and turned into
     * an index by the adapter's getTabIndex.
     */
    private var initHomeTab = 1
    private var initSongTab = -1
    private var initMomentTab = -1

    internal var flowerCount: Int? = null
    /**
     * Stays -1 until initTab gets a valid index from the adapter.
     */
    internal var currentTab = -1
    /**
     * The same manager is used to show and to dismiss tooltips, so a dismiss can find a tooltip
     * that was shown earlier.
     */
    internal val toolTipsManager = ToolTipsManager()
    internal var showRing: Pair<Boolean, RingEntry>? = null
    private var goDetail: Boolean = false

    /**
     * Any index outside tabList, including the initial -1, gives false instead of throwing.
     */
    internal fun isSongTab(tabIndex: Int): Boolean {
        return if (tabIndex >= 0 && tabIndex < tabList.size) {
            tabList[tabIndex] == HomeTabs.song()
        } else false
    }

    internal fun isMomentTab(tabIndex: Int): Boolean {
        return if (tabIndex >= 0 && tabIndex < tabList.size) {
            tabList[tabIndex] == HomeTabs.moment()
        } else false
    }

    internal fun isProfileTab(tabIndex: Int): Boolean {
        return if (tabIndex >= 0 && tabIndex < tabList.size) {
            tabList[tabIndex] == HomeTabs.profile()
        } else false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            initHomeTab = getInt("key_init_home_tab", initHomeTab)
            initSongTab = getInt("key_init_song_tab", initSongTab)
            // When the moment tab opens first, the sub-tab argument is applied to the moment tab
            // as well; initSongTab keeps the same value.
            if (initHomeTab == HomeTabs.MOMENT) initMomentTab = initSongTab
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned root to the container.
        binding = FragmentHomeBinding.bind(inflater.inflate(R.layout.fragment_home, container, false))
        binding?.let {
            initTab()
            registerBus()
            return it.root
        }
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to the view lifecycle, so flower count updates stop when the view is destroyed.
        FlowerManager.flowerCount().observe(viewLifecycleOwner, FlowerCountObserver(this))
    }

    override fun onPause() {
        super.onPause()
        // goDetail is set by the key_detail_is_pause bus event; while it is true, leaving the
        // screen does not pause playback.
        if (!goDetail) {
            SongPlayer.pause()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This fragment is passed to PermissionRequest together with the result, so it can reach
        // the methods annotated for request code 200.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Granted and denied both fetch the location, so a location request is made whatever the user
     * chooses.
     */
    @PermissionGranted(requestCode = 200)
    fun onPermissionSuccess() {
        LocationManager.getLocationSync()
    }

    @PermissionDenied(requestCode = 200)
    fun onPermissionFail() {
        LocationManager.getLocationSync()
    }

    /**
     * Runs only when both binding and context exist; otherwise the pager gets no adapter.
     */
    private fun initTab() {
        binding?.let { binding ->
            context?.let { context ->
                tabAdapter = HomeTabAdapter(childFragmentManager, tabList, HomeTabs.song(), context)
                binding.viewPager.adapter = tabAdapter
                // With a limit of 2 and at most three tabs, every tab page stays alive while the
                // user swipes.
                binding.viewPager.offscreenPageLimit = 2
                tabAdapter?.setSongTab(initSongTab)
                tabAdapter?.setMomentTab(initMomentTab)
                // The song and moment sub-tabs are passed to the adapter before the index is
                // resolved. If no index comes back, the pager stays on its default page and
                // currentTab stays -1.
                val tabIndex = tabAdapter?.getTabIndex(initHomeTab) ?: -1
                if (tabIndex != -1) {
                    binding.viewPager.currentItem = tabIndex
                    currentTab = tabIndex
                }
                binding.tabStrip.setupWithViewPager(binding.viewPager)
                // The adapter and TabStateListener both receive tab state changes from the strip.
                binding.tabStrip.addTabStateListener(tabAdapter)
                binding.tabStrip.addTabStateListener(TabStateListener(this, context))
                binding.tabStrip.setOnTabClickListener(TabClickListener(this, context))
            }
        }
    }

    private fun registerBus() {
        // key_switch_tab goes to the view model first, and its switchTab LiveData (next line) then
        // drives the fragment, so a switch always passes through both.
        LiveEventBus.get<Int>("key_switch_tab").observe(viewLifecycleOwner, TabSwitchObserver(homeViewModel))
        homeViewModel.switchTab.observe(viewLifecycleOwner, SwitchTabObserver(this))
        LiveEventBus.get<Boolean>("key_switch_status_bar_color").observe(viewLifecycleOwner, StatusBarColorObserver(homeViewModel))
        LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").observe(viewLifecycleOwner, RingEntranceObserver(homeViewModel))
        LiveEventBus.get<Any>("key_publish_success").observe(viewLifecycleOwner, PublishSuccessObserver)
        LiveEventBus.get<Any>("key_publish_fail").observe(viewLifecycleOwner, PublishFailObserver)
        homeViewModel.momentFlowTip.observe(viewLifecycleOwner, MomentFlowTipObserver(this))
        homeViewModel.ringTip.observe(viewLifecycleOwner, RingTipObserver(this))
        homeViewModel.ringEntry.observe(viewLifecycleOwner, RingEntryObserver(this))
        // This observer is bound to the fragment's own lifecycle rather than the view's, so it
        // stays registered across view recreation.
        LiveEventBus.get<Any>("key_detail_is_pause").observe(this) { goDetail = it as Boolean }
    }

    internal fun showMomentTabFlowTip(tipValue: Int) {
        // Posting on the root view delays the tip by 300 ms; nothing is posted when binding is
        // null.
        binding?.root?.postDelayed(MomentTabFlowTipRunnable(this, tipValue), 300L)
    }

    internal fun hiddenMomentTabFlowTip() {
        if (tabList.first() == HomeTabs.moment()) {
            // Only when moment is the first tab; the tooltip is found by the id of
            // viewBottomWhite, and the method returns early if any step of the lookup is null.
            toolTipsManager.dismiss(binding?.tabStrip?.getTabView()?.findViewById<View>(R.id.viewBottomWhite)?.id ?: return)
        }
    }

    internal fun showRingTip(ringEntry: RingEntry) {
        // The dialog opens only while attached to an activity, and its dismiss listener receives
        // the same ring entry.
        activity?.let {
            RingDialog(it, ringEntry).apply {
                setOnDismissListener(RingTipDismissListener(this@HomeFragment, ringEntry))
            }.showDialog()
        }
    }
}
