/*
 * Shows one home tab's moments in a RecyclerView with pull-to-refresh and load-more, fed by a
 * MomentViewModel that is shared per tab id through AppServices.componentHolder. onCreateView
 * inflates the binding and wires the view model observers, adapter binders, scroll reporters and
 * empty-state CaseManager, each of which is a helper class given this fragment. The song player
 * listener lives from onCreate to onDestroy, while the binding, refresh-finish callback and
 * follow-guide helper live only as long as the view. The first onResume loads data, and each
 * resume and pause starts and flushes the scroll and show statistics.
 */
package com.ralsavo.home.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.component.stat.ListScrollFinishReporter
import com.ralsavo.component.stat.ListScrollStayReporter
import com.ralsavo.home.AppServices
import com.ralsavo.home.R
import com.ralsavo.home.databinding.FragmentMomentBinding
import com.ralsavo.home.moment.viewholder.MomentViewHolder
import com.ralsavo.home.moment.viewholder.MomentViewHolderBinder
import com.ralsavo.home.moment.viewmodel.MomentViewModel
import com.ralsavo.home.moment.viewmodel.TaskToolTipData
import com.ralsavo.home.stat.MomentStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.footer.NoMoreDataBinder
import com.ralsavo.ui.footer.model.NoMoreData
import com.ralsavo.ui.guide.FollowGuideHelper
import com.ralsavo.ui.tab.BaseTabFragment
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.util.SLog
import com.ralsavo.util.RecyclerScrollHelper
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.aab.res.ResourceUtils

/**
 * home moment 页
 *
 */
class MomentFragment : BaseTabFragment() {
    /**
     * Only logs the new visibility after the base class handles it, and changes no state here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SLog.debug(TAG, "setUserVisibleHint() called  with: isVisibleToUser = [$isVisibleToUser]")

    }
    /**
     * KEY_TAB_ID and KEY_TAB_NAME are the argument keys read by tabId and tabName, and TAB_ID_NONE
     * is the fallback when the id is missing.
     */
    companion object {
        const val TAG = "MomentFragment"
        const val KEY_TAB_ID = "key_tab_id"
        const val KEY_TAB_NAME = "key_tab_name"
        /**
         * 预加载的分页信息
         */
        const val PRELOAD_OFFSET = 10
        const val TAB_ID_NONE = 0
        const val VIEW_MODEL_KEY = "moment"
    }

    /**
     * Set only between onCreateView and onDestroyView, so the methods below use binding?. and do
     * nothing while there is no view.
     */
    internal var binding: FragmentMomentBinding? = null
    internal var caseManager: CaseManager? = null
    internal var listScrollStayReporter: ListScrollStayReporter<MomentItem>? = null
    internal var listScrollFinishReporter: ListScrollFinishReporter<MomentItem>? = null
    private var sendFlowerPopupWindow: SendFlowerPopup? = null

    private var taskToolTipData: TaskToolTipData? = null
    /**
     * Read on first use from the fragment's context, so it needs the fragment attached at that
     * moment.
     */
    val touchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Falls back to 0 when there are no arguments or no id, so such a fragment uses the view model
     * key "0_moment".
     */
    val tabId by lazy {
        arguments?.getInt(KEY_TAB_ID, TAB_ID_NONE) ?: TAB_ID_NONE
    }
    private val tabName by lazy {
        arguments?.getString(KEY_TAB_NAME) ?: ""
    }

    /**
     * Built on first use as "<tabId>_moment", for example "2_moment" for tab 2, so each tab id
     * gets its own view model, and fragments for the same tab share one.
     */
    val momentViewModel by lazy {
        val keyModel = "${tabId}_$VIEW_MODEL_KEY"
        SLog.debug(TAG, "momentViewModel key = $keyModel")
        AppServices.componentHolder.get(keyModel, MomentViewModel::class.java).apply { setTab(tabId) }
    }
    private var followGuideHelperCache: FollowGuideHelper? = null
    /**
     * Created on first access and bound to the view's lifecycle owner, then cached until
     * onDestroyView clears it, so a recreated view gets a helper tied to its own lifecycle.
     */
    private val followGuideHelper: FollowGuideHelper
        get() = followGuideHelperCache ?: FollowGuideHelper(lifecycleOwner = viewLifecycleOwner,
                isFollowGuideCanShow = FollowGuideCanShow(this),
                actionShowGuide = FollowGuideShow(this)
        ).also { followGuideHelperCache = it }

    /**
     * 1: 时间刷新
     */
    internal var refreshType = 1

    /**
     * 当前Tab页是否第一次显示
     */
    private var tabFirstShow = true

    /**
     * Registered with SongPlayer in onCreate and removed in onDestroy, so it follows the
     * fragment's lifetime rather than the view's.
     */
    private val songPlayerListener = MomentSongPlayerListener(this)

    private val differ = MomentDiffer()

    /**
     * The adapter uses the differ to work out list changes, and its row types are registered in
     * setupRecyclerView.
     */
    internal var momentAdapter = MultiTypeListAdapter<Any>(
            differ
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SongPlayer.addListener(songPlayerListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Observers are attached before the adapter binders are registered, but LiveData bound to
     * viewLifecycleOwner delivers nothing until the view is started, so no list reaches the
     * adapter early.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentMomentBinding.inflate(inflater, container, false)
        this.binding = binding
        setupView(binding.songList, binding.refreshContainer)
        initObserver()
        setupRecyclerView()
        initCaseManager()
        return binding.root
    }

    private fun setupRecyclerView() {
        binding?.apply {
            val hasMoreText = ResourceUtils.getString(R.string.home_str_tab_moment_no_more)
            // The footer shows the "no more" text after the last moment.
            momentAdapter.register(NoMoreData::class.java, NoMoreDataBinder(hasMoreText))
            // Moment rows are bound with this tab's id and name.
            momentAdapter.register(
                MomentItem::class.java,
                MomentViewHolderBinder(
                    requireActivity(),
                    tabId,
                    tabName = tabName
                )
            )


            val recyclerView=this.songList
            recyclerView.adapter = momentAdapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            // a row whose flowers or relation change is bound again in place (its flower animation keeps playing)
            (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Enables load-more at the list end with repeat mode off.
            this.refreshContainer.setLoadMore(true)
            this.refreshContainer.setLoadMoreRepeatMode(false)
            this.refreshContainer.setMaterialRefreshListener(MomentRefreshListener(this@MomentFragment))
            // One callback object serves both the stay reporter and the finish reporter.
            val listScrollCallback = MomentListScrollCallback(this@MomentFragment)
            listScrollStayReporter =
                ListScrollStayReporter(tabName, recyclerView, listScrollCallback)
            listScrollFinishReporter =
                ListScrollFinishReporter(tabName, recyclerView, listScrollCallback)
            recyclerView.addOnScrollListener(MomentScrollListener(this, this@MomentFragment))

            // This listener runs on every layout pass of the list, not just the first one.
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(MomentGlobalLayoutListener(this, this@MomentFragment))
        }
    }

    private fun initCaseManager() {
        binding?.apply {
            // The empty case shows the tab's empty text and "sing now" action inside
            // caseContainer.
            caseManager = CaseManager.Builder().
            addCase(MomentCaseListener(this@MomentFragment)).
            addCase(
                    EmptyCaseListener(
                            emptyResString = ResourceUtils.getString(R.string.home_str_tab_moment_empty_case_content),
                            emptyClick = ResourceUtils.getString(R.string.home_str_tab_moment_empty_case_sing_now)
                    )
            ).
            view(this.caseContainer).build()
        }
    }

    private fun initObserver() {
        momentViewModel.setTabName(tabName)
        momentViewModel.momentList.observe(viewLifecycleOwner,MomentListObserver(this))
        // Stops the refresh animation when the view model reports completion, and does nothing if
        // the view is already gone.
        momentViewModel.setRefreshFinishListener {
            binding?.refreshContainer?.finishRefresh(true)
        }
        momentViewModel.momentState.observe(viewLifecycleOwner,  MomentStateObserver (this))
        momentViewModel.momentEvent.observe(viewLifecycleOwner, MomentEventObserver(this))
        momentViewModel.loadState.observe(viewLifecycleOwner, MomentLoadObserver(this))

        // Passes the view's lifecycle owner to the view model after all observers are attached.
        momentViewModel.bindLifecycleOwner(viewLifecycleOwner)
    }

    /**
     * Clears the refresh-finish callback so the view model holds no lambda that reaches this
     * fragment once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        momentViewModel.setRefreshFinishListener(null)
        followGuideHelperCache = null

        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Restarts scroll tracking on every resume, matching the flush in onPause.
        listScrollFinishReporter?.markPageStartScroll()
        listScrollStayReporter?.scheduleStayCheck()

        // Runs after the current message queue step, once the view has had a chance to lay out.
        view?.post(MomentPostRunnable(this))

        // tabFirstShow is reset only with a new fragment instance, so recreating the view does not
        // load data a second time.
        if (tabFirstShow) {
            tabFirstShow = false

            momentViewModel.refresh()
        }

        // Marks the viewed page with a code chosen by tab id, and any other tab id marks nothing.
        if (tabId == 2) {
            ObserverEntry.markViewPage("m03")
        } else if (tabId == 1) {
            ObserverEntry.markViewPage("m04")
        }
        // When no tooltip data is present, every flag passed to reportShow is false.
        val userSean = taskToolTipData?.userSeen ?: false
        val moreThanTwo = (taskToolTipData?.moreThanTwo ?: false)
        val enableAbTest = taskToolTipData?.userSeen ?: false

        MomentStat.reportShow(
            userSean,
            moreThanTwo,
            enableAbTest,
            tabId
        )
    }

    override fun onPause() {
        super.onPause()

        // Flushes visible-item and stay statistics with true on each pause, before the hide event
        // is reported.
        listScrollFinishReporter?.reportVisibleItems(true)
        listScrollStayReporter?.reportStay(true)

        MomentStat.reportHide(tabId)

    }

    override fun onStart() {
        super.onStart()
        SLog.info(TAG, "onStart: [$tabId]")
    }

    override fun onStop() {
        super.onStop()
        SLog.info(TAG, "onStop: [$tabId]")
    }

    override fun onDestroy() {
        super.onDestroy()
        SongPlayer.removeListener(songPlayerListener)
        SLog.info(TAG, "onDestroy")
    }

    /**
     * Sets the refresh type to time, scrolls to the top if the view exists and always asks for a
     * manual refresh.
     */
    fun timeTryToRefresh() {
        refreshType = 1
        binding?.songList?.let { RecyclerScrollHelper.scrollToTop(it) }
        momentViewModel.refresh(manual = true)
    }

    fun tryShowFollowGuide() {
        // Gives the helper the list, adapter, holder and item classes and the guide and
        // follow-button view ids so it can locate a moment row to point at, and does nothing
        // without a view.
        binding?.songList?.let { recyclerView ->
            followGuideHelper.tryShowFollowGuide(
                recyclerView,
                momentAdapter,
                MomentViewHolder::class.java,
                MomentItem::class.java,
                R.id.guideSpace,
                R.id.btnFollow
            )
        }
    }

    fun showFollowGuide(guideSpace: View, offset: Int) {
        // Checks again at show time, because this can be called after the conditions that allowed
        // the guide have changed.
        if (!followGuideHelper.isFollowGuideCanShow()) {
            SLog.debug(
                TAG,
                "showFollowGuide. isFollowGuideCanShow = false"
            )
            return
        }
        SLog.debug(TAG, "showFollowGuide() called  with: guideSpace = [$guideSpace], offset = [$offset]")
        // The guide is anchored on guideSpace with offset as its direction and is shown in the
        // activity that AppContext reports as current.
        GuideHelper.createGuide(
            targetView = guideSpace,
            direction = offset,
            delegate = FollowGuideListener()
        )
            .show(AppContext.getCurrentActivity())
    }

}
