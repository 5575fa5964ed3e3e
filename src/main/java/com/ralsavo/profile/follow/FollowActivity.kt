/*
 * Shows a user's follow lists as ViewPager pages behind a tab strip. onCreate builds the following
 * and follower tabs, and adds a friends tab only on the signed-in user's own page. It seeds each
 * tab's count from intent extras, picks the start page and wires listeners that receive this
 * activity. The view model then supplies count updates. On the user's own page, following-count
 * deltas change the tab and redraw the strip, and a redraw is repeated in onResume if the change
 * arrived while the activity was not resumed. Destroying the user's own page clears the
 * FollowRepository cache.
 */
package com.ralsavo.profile.follow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.env.AppEnv
import com.ralsavo.profile.R
import com.ralsavo.profile.databinding.ProfileActivityFollowBinding
import com.ralsavo.profile.follow.adapter.FollowPagerAdapter
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.profile.follow.vm.FollowViewModelFactory
import com.ralsavo.profile.follow.repo.FollowRepository
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.arch.mvvm.observe
import sg.bigo.kt.inflater.inflater

class FollowActivity : BaseActivity() {

    internal lateinit var binding: ProfileActivityFollowBinding
    internal var pendingTabIndex = 0
    /**
     * Set when a following-count change arrives below RESUMED; onResume clears it and redraws the
     * tab strip.
     */
    private var needsRefresh = false
    internal var selectedTab = 0
    private val viewModel: FollowViewModel by lazy {
        FollowViewModelFactory(this).get(FollowViewModel::class.java)
    }
    /**
     * Whose lists are shown; with no from_uid extra it falls back to the signed-in uid, making the
     * page the user's own.
     */
    private val uid: Long by lazy {
        intent.getLongExtra("from_uid", AppEnv.getUid())
    }
    /**
     * The first argument is the tab id (following 1, follower 2, friends 0); the last is the
     * count, which onCreate overwrites from intent extras.
     */
    internal val followingTab = FollowTab(1, R.plurals.follow_tab_following, R.string.follow_tab_following_empty, 0)
    internal val followerTab = FollowTab(2, R.plurals.follow_tab_follower, R.string.follow_tab_follower_empty, 0)
    internal val friendsTab = FollowTab(0, R.plurals.follow_tab_friends, R.string.follow_tab_friends_empty, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(window, true)
        binding = ProfileActivityFollowBinding.inflate(inflater())
        setContentView(binding.root)
        binding.avatar.setImageUrl(intent.getStringExtra("avatar"), false, true)
        binding.tvTitle.text = intent.getStringExtra("nick_name") ?: ""
        followerTab.tabItemCnt = intent.getIntExtra("follower", 0)
        followingTab.tabItemCnt = intent.getIntExtra("following", 0)
        friendsTab.tabItemCnt = intent.getIntExtra("friends", 0)
        // List order sets page order: following is page 0, follower page 1, and friends, when
        // added, page 2.
        var tabs = mutableListOf(followingTab, followerTab)
        val uid1 = uid
        val uid2 = AppEnv.getUid()
        // The friends tab is only shown on the user's own follow page
        if (uid1 == uid2) {
            tabs.add(friendsTab)
        }
        val pagerAdapter = FollowPagerAdapter(supportFragmentManager, tabs, this, uid)
        binding.viewPager.adapter = pagerAdapter
        // tab_index is used only when 0 <= index < adapter count; for example, tab_index 2 on
        // another user's two-tab page falls back to page 0.
        binding.viewPager.currentItem = if (intent.getIntExtra("tab_index", 0).let { idx -> if (idx < 0) false else idx < pagerAdapter.count }) {
            intent.getIntExtra("tab_index", 0)
        } else 0
        binding.tabStrip.setupWithViewPager(binding.viewPager)
        binding.tabStrip.setTabProvider(pagerAdapter)
        binding.btnAction.setOnClickListener(FollowButtonListener(this))
        binding.tabStrip.setOnTabClickListener(FollowTabClickListener(this, pagerAdapter))
        binding.tabStrip.addTabStateListener(FollowTabScrollListener(this))
        // Two off-screen pages on each side mean that, with at most three tabs, every page stays
        // alive.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.addOnPageChangeListener(FollowPageChangeListener(this, tabs))
        viewModel.countLiveData().observe(this, FollowCountObserver(this))
        // The isSelf() check in the following-change observer below reads the value set here.
        viewModel.setSelf(uid == AppEnv.getUid())
        viewModel.loadData()
        // Each delta is added to the following count only on the user's own page, so 12 with delta
        // -1 becomes 11. The strip is redrawn at once, and again on the next resume if the change
        // came while the activity was not resumed.
        viewModel.followingChangeData().observe(this) { delta: Int ->
            if (viewModel.isSelf()) {
                followingTab.tabItemCnt = followingTab.tabItemCnt + delta
                binding.tabStrip.notifyDataSetChanged()
                if (!this@FollowActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    needsRefresh = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            needsRefresh = false
            binding.tabStrip.notifyDataSetChanged()
        }
    }

    /**
     * Only the user's own page clears the repository cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (uid == AppEnv.getUid()) {
            FollowRepository.clearCache()
        }
    }
}
