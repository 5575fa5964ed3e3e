/*
 * Shows one tab of a follow or friend list in a RecyclerView, with pull-to-refresh, load-more and
 * preloading on scroll. Gestures call viewModel.refreshList with -1 to refresh or 1 for the next
 * page. The view model then emits a FollowListState, which onListState turns into an error, empty
 * or content case, a submitted list and finished refresh indicators. On the user's own profile,
 * follow changes from FollowRepo are turned into FollowItems and merged into the list. On tab 1
 * the shared FollowViewModel is kept in step through resetListAndRefresh, loadMore and
 * onListChanged. The binding and caseManager exist only between onCreateView and onDestroyView, so
 * every callback null-checks them.
 */
package com.ralsavo.profile.follow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.friend.FriendUnAuthInfo
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.profile.R
import com.ralsavo.profile.follow.repo.FollowRepository
import com.ralsavo.profile.follow.vm.FollowListState
import com.ralsavo.profile.follow.vm.FollowTabViewModel
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.profile.follow.vm.FollowViewModelFactory
import com.ralsavo.profile.follow.adapter.FollowGuideItem
import com.ralsavo.profile.follow.adapter.FollowInviteBinder
import com.ralsavo.profile.follow.adapter.FollowItemBinder
import com.ralsavo.profile.report.ProfileReporter
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.guide.FollowGuideHelper
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.ui.tab.BaseTabFragment
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.ui.widget.refresh.MaterialRefreshListener
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.casemanager.ComplexListener
import com.ralsavo.ui.footer.NoMoreDataBinder
import com.ralsavo.ui.footer.model.NoMoreData
import com.ralsavo.util.ClipboardHelper
import com.ralsavo.util.ImoPackages
import com.ralsavo.util.SLog
import kotlinx.coroutines.launch
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.arch.mvvm.observe
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class FollowFragment : BaseTabFragment() {

    companion object {
        const val TAG = "FollowFragment"
        /**
         * Preloading starts once the last completely visible item is within this many positions of
         * the adapter's item count.
         */
        const val PRELOAD_OFFSET = 10
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment can outlive its view;
     * code that runs later reads it through null checks.
     */
    private var binding: com.ralsavo.profile.databinding.FollowBinding2? = null
    private var caseManager: CaseManager? = null

    /**
     * Read lazily from the "follow_tab" argument; FollowTabHelper.defaultTab() is used when there
     * are no arguments or no parcel.
     */
    private val followTab by lazy { arguments?.getParcelable<FollowTab>("follow_tab") ?: FollowTabHelper.defaultTab() }

    /**
     * Built through createWithKey with the tab id string as the key. uid and tabType are assigned
     * on this fragment's first access, and uid comes from the "follow_uid" argument or
     * AppEnv.getUid().
     */
    private val viewModel: FollowTabViewModel by lazy {
        FollowViewModelFactory(requireActivity()).createWithKey(followTab.tabId.toString(), FollowTabViewModel::class.java).apply {
            uid = arguments?.getLong("follow_uid") ?: AppEnv.getUid()
            tabType = followTab.tabId
        }
    }
    /**
     * Created without a key and queried for isOwnProfile throughout. On tab 1 it also receives
     * list and paging updates.
     */
    private val followViewModel: FollowViewModel by lazy {
        FollowViewModelFactory(requireActivity()).create(FollowViewModel::class.java)
    }

    private val differ = FollowDiffCallback()
    private var followAdapter = MultiTypeListAdapter(differ)

    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    //Follow引导相关
    private val followGuideHelper by lazy {
        // The guide may only show while the fragment is resumed and userVisibleHint is set; when
        // the helper finds a target it calls showFollowGuide with the view and offset.
        FollowGuideHelper(viewLifecycleOwner, { isResumed && userVisibleHint }) { view, offset ->
            showFollowGuide(view, offset)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = com.ralsavo.profile.databinding.FollowBinding2.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initViewModel()
    }

    private fun initView() {
        // Runs from onViewCreated, so the binding is normally present; the early return guards
        // against a missing one.
        val mBinding = binding ?: return
        setupView(mBinding.itemList, mBinding.refreshContainer)

        // The retry case repeats the pull-to-refresh request (-1 with the tab's item count), and
        // the empty case shows the tab's own empty string with a shared drawable.
        caseManager = CaseManager.Builder().addCase(ComplexListener {
            // the network error's retry
            ObserverEntry.markViewPage("if05")
            viewModel.refreshList(-1, followTab.tabItemCnt)
        })
            .addCase(FollowEmptyCaseListener(text = ResourceUtils.getString(followTab.emptyStr), drawable = ResourceUtils.getDrawable(R.drawable.friend_list_empty), fragment = this))
            .view(mBinding.caseContainer)
            .build()

        followAdapter.register(NoMoreData::class.java, NoMoreDataBinder())
        // Clicking an item opens its profile with a source chosen by tab2ProfilePageSource and
        // reports the click; items with a null uid do nothing.
        followAdapter.register(FollowItem::class.java, FollowItemBinder(activity as FragmentActivity, followTab.tabId) { followItem ->
            followItem.uid?.let { uid ->
                getFlutterFeat().openProfileFrom(uid, tab2ProfilePageSource())
                ProfileReporter.reportItemClick(
                    tabId = followTab.tabId,
                    tabItemCnt = followTab.tabItemCnt,
                    sourceId = viewModel.sourceId,
                    targetUID = uid,
                    ownProfile = followViewModel.isOwnProfile()
                )
            }
        })
        // The invite click is reported with tabId 4 before the dialog appears; the dialog's own
        // reports reuse tabId for action codes 5, 6 and 7.
        followAdapter.register(FriendUnAuthInfo::class.java, FollowInviteBinder { friend ->
            friend.imoUid?.let { imoUid ->
                ProfileReporter.reportInvite(
                    tabId = 4,
                    tabItemCnt = followTab.tabItemCnt,
                    sourceId = viewModel.sourceId,
                    targetUID = imoUid
                )
                showInviteChooseDialog(imoUid)
            }
        })
        mBinding.itemList.adapter = followAdapter
        mBinding.itemList.layoutManager = LinearLayoutManager(context)

        mBinding.refreshContainer.setLoadMore(true)
        // Load-more is switched on here, and the layout's repeat mode for it is switched off.
        mBinding.refreshContainer.setLoadMoreRepeatMode(false)
        mBinding.refreshContainer.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                SLog.info(TAG, "onRefresh() called with: materialRefreshLayout = [$materialRefreshLayout]")
                ObserverEntry.markViewPage("if05")
                viewModel.refreshList(-1, followTab.tabItemCnt)

                // Only tab 1 on the own profile also resets the shared FollowViewModel, so the
                // other tabs never touch it.
                if (followViewModel.isOwnProfile() && followTab.tabId == 1) {
                    followViewModel.resetListAndRefresh()
                }
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
                SLog.info(TAG, "onLoadMore() called with: materialRefreshLayout = [$materialRefreshLayout]")
                ObserverEntry.markViewPage("if06")
                viewModel.refreshList(1, followTab.tabItemCnt)
                if (followViewModel.isOwnProfile() && followTab.tabId == 1) {
                    followViewModel.loadMore()
                }
            }
        })

        mBinding.itemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // While the list can still scroll down the method returns at once, so the preload
                // check runs only when the bottom is reached.
                if (recyclerView.canScrollVertically(1)) {
                    return
                }

                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // This count includes a NoMoreData footer when one has been submitted, which keeps
                // the modulo test below from matching a finished list.
                val lastAttachedPosition = followAdapter.itemCount
                val itemPosition = lm.findLastCompletelyVisibleItemPosition()
                if (itemPosition >= lastAttachedPosition - PRELOAD_OFFSET) {
                    // A request happens only when the count is a whole multiple of the page size
                    // and the drag exceeded the touch slop. For example, if LOAD_SIZE were 20, 40
                    // items dragged past the slop load more, while 37 items do not.
                    val preloadIndex = lastAttachedPosition % FollowLoadStore.LOAD_SIZE == 0 && dy > touchSlop
                    if (!preloadIndex) {
                        return
                    }
                    //如果判断是正好满满一页的item，然而我们知道可能后台还有很多数据，
                    viewModel.refreshList(1, followTab.tabItemCnt)

                    //关注列表支持预加载，另两个tab都不支持
                    if (followViewModel.isOwnProfile() && followTab.tabId == 1) {
                        followViewModel.loadMore()
                    }
                }
            }
        })

        // Copies the item list's measured height into viewModel.itemListHeight after every global
        // layout pass.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val frameLayout = this@FollowFragment.binding?.refreshContainer
                if (frameLayout != null && frameLayout.measuredHeight != -1) {
                    SLog.info(TAG, "onGlobalLayout: itemList.measuredHeight = ${mBinding.itemList.measuredHeight}")
                    viewModel.itemListHeight = mBinding.itemList.measuredHeight
                }
            }
        }
        // The layout listener is added only while the list is attached to a window and removed on
        // detach, so it never stays on a detached tree observer.
        mBinding.itemList.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    private fun initViewModel() {
        viewModel.listState.observe(viewLifecycleOwner) { state ->
            onListState(state)
        }
        // Lets the view model start a pull-to-refresh animation; it is cleared in onDestroyView so
        // it cannot reach a destroyed binding.
        viewModel.refreshCallback = {
            binding?.refreshContainer?.autoRefresh()
        }

        // Follow changes are observed only on the own profile, since only that list mirrors the
        // current user's relations.
        if (followViewModel.isOwnProfile()) {
            //监听本人的关注变化
            FollowRepo.followChanges().observe(viewLifecycleOwner) { changeEvent ->
                onFollowChanged(changeEvent)
            }
        }
    }

    private fun onListState(state: FollowListState) {
        // When offline this returns before submitItems, so the list keeps its old items, and the
        // refresh indicators are finished first.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(ResourceUtils.getString(com.ralsavo.R.string.net_nonetwork))
            caseManager?.showError()
            binding?.let {
                it.refreshContainer.finishRefresh()
                it.refreshContainer.finishLoadMore()
            }
            return
        }

        // An empty page shows the empty case and is reported with sourceId 0 on tab 0 and null on
        // other tabs.
        if (state.items.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable()) {

                caseManager?.showEmpty()

                ProfileReporter.reportListShow(
                    tabId = followTab.tabId,
                    tabItemCnt = followTab.tabItemCnt,
                    sourceId = if (followTab.tabId == 0) 0 else null,
                    ownProfile = followViewModel.isOwnProfile()
                )
            } else {
                ToastUtils.showToast(ResourceUtils.getString(com.ralsavo.R.string.net_nonetwork))
                caseManager?.showError()
            }
        } else {
            caseManager?.showContent()
            ProfileReporter.reportListShow(
                tabId = followTab.tabId,
                tabItemCnt = followTab.tabItemCnt,
                sourceId = viewModel.sourceId,
                ownProfile = followViewModel.isOwnProfile()
            )
        }

        // The NoMoreData footer is appended only when the list is non-empty and has no more pages;
        // for example, 3 items with hasMore false submit 4 entries.
        followAdapter.submitList(if (state.hasMore || state.items.isEmpty()) state.items else state.items + NoMoreData())
        // the own following list: a loaded page sets the base the count moves from, a follow change's list moves it
        if (followViewModel.isOwnProfile() && followTab.tabId == 1) followViewModel.onListChanged(state.items)
        binding?.let {
            it.refreshContainer.finishRefresh()
            it.refreshContainer.finishLoadMore()
        }
    }

    private fun onFollowChanged(changeEvent: FollowRepo.ChangeEvent<Int, Map<Long, Int>>) {
        // Events whose tabId equals this tab's source tab, as given by FollowTabHelper.sourceTabId
        // for this profile, are ignored.
        if (changeEvent.tabId == FollowTabHelper.sourceTabId(followTab, followViewModel.isOwnProfile())) return

        // Runs in the fragment's lifecycleScope and fetches each uid one after another. Uids whose
        // fetch returns null are dropped, and each fetched item takes its relation from the event.
        lifecycleScope.launch {
            val items = mutableListOf<FollowItem>()
            changeEvent.items.forEach { (uid, relation) ->
                FollowRepository.fetchFollowItem(uid)?.apply {
                    this.relation = relation
                    items.add(this)
                }
            }

            // updateItems returns the merged list, and only tab 1 on the own profile forwards it
            // to the shared FollowViewModel.
            val newList = viewModel.updateItems(items)
            //在关注列表之外，不用操作关注数据
            if (followViewModel.isOwnProfile() && followTab.tabId == 1) {
                followViewModel.onListChanged(newList)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells FollowTabViewModel which tab instance is now shown, then tries the guide and
        // records the page view.
        FollowTabViewModel.onShow(viewModel)

        tryShowFollowGuide()

        // Tab 1 maps to "if02", tab 2 to "if03", and every other tab to "if01".
        val statId = when (followTab.tabId) {
            1 -> "if02"
            2 -> "if03"
            else -> "if01"
        }
        ObserverEntry.markViewPage(statId)

        ProfileReporter.reportTabShow(
            tabId = followTab.tabId,
            tabItemCnt = followTab.tabItemCnt,
            ownProfile = followViewModel.isOwnProfile()
        )
    }

    private fun tryShowFollowGuide() {
        val mBinding = binding ?: return

        followGuideHelper.tryShowFollowGuide(
            rvList = mBinding.itemList,
            adapter = followAdapter,
            targetViewHolderClass = FollowGuideItem::class.java,
            targetDataClass = FollowItem::class.java,
            contentViewRes = R.id.guideSpace,
            followButtonViewRes = R.id.btFollow
        )
    }

    private fun showFollowGuide(guideSpace: View, guideOffset: Int) {
        // The helper's visibility check can lag behind the guide's own state, so it is rechecked
        // before showing.
        if (!followGuideHelper.isFollowGuideCanShow()) {
            SLog.error(TAG, "showFollowGuide. isFollowGuideCanShow = false")
            return
        }

        SLog.info(TAG, "showFollowGuide() called " +
            " with: guideSpace = [$guideSpace], offset = [$guideOffset]")
        // The guide is attached to AppContext's current activity, not to this fragment's host.
        GuideHelper.createGuide(guideSpace, guideOffset, null).show(AppContext.getCurrentActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view model outlives the view, so its callback and the view-bound fields are released
        // here.
        viewModel.refreshCallback = null
        binding = null
        caseManager = null
    }

    private fun showInviteChooseDialog(imoUid: String) {
        activity?.let {ctx ->
            val confirmDialog = CommonDialog(ctx)

            // Reuses reportInvite with an action code in the tabId slot: 5 when the dialog shows,
            // 6 on confirm, and 7 on cancel by button or by dismissal.
            val reportAction = fun(action: Int) {
                ProfileReporter.reportInvite(
                    tabId = action,
                    tabItemCnt = followTab.tabItemCnt,
                    sourceId = viewModel.sourceId,
                    targetUID = imoUid
                )
            }

            confirmDialog.configDialogInfo(content = getString(R.string.friend_invite_dialog_content),
                confirmBtnTextContent = getString(R.string.friend_open),
                confirmCb = {
                    confirmDialog.dismiss()
                    if (ImoPackages.isImoInstalled(ctx)) {
                        inviteImoFriend(imoUid)
                    } else {
                        //没有安装IMO，打开下载页面
                        ImoDownloadActivity.Companion.start(ctx)
                    }
                    reportAction(6)
                },
                cancelCb = {
                    reportAction(7)
                })
            // Cancelling outside the buttons, for example with back, also reports action 7, like
            // the cancel button.
            confirmDialog.setOnCancelListener { reportAction(7) }
            confirmDialog.showWithHint()

            reportAction(5)
        }
    }

    //邀请IMO好友
    private fun inviteImoFriend(imoUid: String) {
        // The share text is placed on the clipboard before the chat opens, so it can be pasted
        // there.
        val shareText = followViewModel.copyContent()
        ClipboardHelper.copyToClipboard(shareText)

        try {
            val uri = "imo://chat.dp/$imoUid"
            val intent = Intent().apply {
                data = Uri.parse(uri)
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SLog.info(TAG, "imo package NOT FOUND!")
        }
    }

    /**
     * Maps tab 0 to 5, tab 1 to 3, tab 2 to 4, and any other tab to 0.
     */
    private fun tab2PageName(): Int {
        return when (followTab.tabId) {
            0 -> 5
            1 -> 3
            2 -> 4
            else -> 0
        }
    }

    /**
     * The own profile maps tabs 0, 1 and 2 to Friends, FollowingMaster and FollowerMaster. Another
     * user's profile maps tabs 1 and 2 to the guest sources, and tab 0 falls to Default.
     */
    private fun tab2ProfilePageSource(): ProfileSource {
        val isOwnProfile = followViewModel.isOwnProfile()
        return when {
            isOwnProfile -> {
                when (followTab.tabId) {
                    0 -> ProfileSource.Friends
                    1 -> ProfileSource.FollowingMaster
                    2 -> ProfileSource.FollowerMaster
                    else -> ProfileSource.Default
                }
            }
            else -> {
                when (followTab.tabId) {
                    1 -> ProfileSource.FollowingGuest
                    2 -> ProfileSource.FollowerGuest
                    else -> ProfileSource.Default
                }
            }
        }
    }

}
