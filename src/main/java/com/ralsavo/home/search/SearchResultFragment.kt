/*
 * Shows the songs found for a search keyword in a list with load-more, using a SongViewModel kept
 * in AppServices.componentHolder and a SearchViewModel shared with the activity. onCreateView
 * builds the binding, then the observers, the case manager for retry and empty views, and the list
 * with its binders and scroll reporters. On each resume a KEY_FORCE_REFRESH argument makes the
 * view model take the last keyword and reload, and the flag is then dropped. The player listener
 * and the view model live from onCreate to onDestroy, while the binding, key, retry callback and
 * report flags are reset in onDestroyView.
 */
package com.ralsavo.home.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.stat.ListScrollFinishReporter
import com.ralsavo.component.stat.ListScrollStayReporter
import com.ralsavo.component.stat.RecommendBaseReporter
import com.ralsavo.home.AppServices
import com.ralsavo.home.R
import com.ralsavo.home.songtab.SongDiffer
import com.ralsavo.home.songtab.SongPlayerCallback
import com.ralsavo.home.songtab.viewmodels.SongViewModel
import com.ralsavo.home.songtab.binder.SongItemBinder
import com.ralsavo.home.stat.HomeStat
import com.ralsavo.home.databinding.FragmentSongBinding
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.casemanager.CaseViewConfig
import com.ralsavo.ui.footer.NoMoreDataBinder
import com.ralsavo.ui.footer.model.NoMoreData
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.common.DisplayUtils

class SearchResultFragment : BaseFragment() {
    companion object {
        const val TAG = "SongFragment"
        /**
         * The search songs count as this tab: its string form keys the SongViewModel, and
         * SearchViewModel.tabInfo reports it as the tab id.
         */
        const val DEFAULT_SEARCH_TAB_ID = Int.MIN_VALUE
        const val KEY_FORCE_REFRESH = "force_refresh"
        const val PRELOAD_OFFSET = 10
    }

    internal val touchSlop: Int  by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    private val differ = SongDiffer()
    internal var songAdapter: MultiTypeListAdapter<Any> = MultiTypeListAdapter(differ)

    internal val viewModel: SongViewModel by lazy {
        // The key is Int.MIN_VALUE as text, "-2147483648", so every instance of this fragment gets
        // the same view model until release in onDestroy.
        AppServices.componentHolder.get(DEFAULT_SEARCH_TAB_ID.toString(), SongViewModel::class.java)
    }

    internal val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    internal var caseManager: CaseManager? = null

    internal var resultReported = false
    private var clickReported = false

    internal var singBinding: FragmentSongBinding? = null

    private var listScrollStayReporter: ListScrollStayReporter<SongData>? = null
    private var listScrollFinishReporter: ListScrollFinishReporter<SongData>? = null

    private val songPlayerListener = SongPlayerCallback { viewModel }
    internal val noMoreData = NoMoreData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here and removed in onDestroy, so the listener outlasts the view and stays for the
        // fragment's whole life.
        SongPlayer.addListener(songPlayerListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        singBinding = FragmentSongBinding.inflate(inflater, container, false)
        // The retry callback set here reads caseManager only when called, so it sees the one
        // initCaseManager creates next.
        initObserver()
        initCaseManager()
        initRecyclerView()

        return singBinding!!.root
    }

    private fun initCaseManager() {
        singBinding?.let {
            caseManager = CaseManager.Builder().addCase(SongItemDecoration(this))
                .addCase(SearchRetryCallback()).addCase(CaseViewConfig(false,
                    getString(R.string.home_str_search_no_result),
                    resources.getDrawable(R.drawable.ic_song_search_empty))).view(it.caseContainer).build()
        }
    }

    private fun initRecyclerView() {
        singBinding?.let {
            songAdapter.also { adapter ->
                adapter.register(NoMoreData::class.java, NoMoreDataBinder())
                adapter.register(SongData::class.java, SongItemBinder(DEFAULT_SEARCH_TAB_ID,
                    RecommendBaseReporter.ReferType.SEARCH.name) { _, item ->
                    run {
                        // Only the first song click per view is reported; onDestroyView clears the
                        // flag.
                        if (clickReported) {
                            return@run
                        }

                        HomeStat.action().set(13)
                        HomeStat.songId().set(item.info.songId)
                        searchViewModel.tabInfo().also { pair ->
                            HomeStat.tabId().set(pair.first)
                            HomeStat.tabName().set(pair.second)
                        }

                        // The number of songs loaded so far, or null before any data arrived.
                        HomeStat.statParams().set(viewModel.songLiveData().value?.songs?.size)
                        HomeStat.resultIndex().set(viewModel.indexOf(item.info.songId))
                        HomeStat.report()

                        clickReported = true
                    }
                })

                // Adds 16dp to the top padding the layout already gives.
                it.songList.setPadding(it.songList.paddingStart, it.songList.paddingTop + DisplayUtils.dpToPx(16F),  it.songList.paddingEnd, it.songList.paddingBottom)
                it.songList.adapter = adapter
                it.songList.layoutManager = LinearLayoutManager(context)
                val scrollCallback = SongScrollCallback(this)
                listScrollStayReporter = ListScrollStayReporter(RecommendBaseReporter.ReferType.SEARCH.name, it.songList, scrollCallback)
                listScrollFinishReporter = ListScrollFinishReporter(RecommendBaseReporter.ReferType.SEARCH.name, it.songList, scrollCallback)

                // init refresh layout
                it.refreshContainer.setRefreshEnable(false)
                // Pull-to-refresh is off, so SongRefreshListener only handles loading more pages.
                it.refreshContainer.setLoadMore(true)
                it.refreshContainer.setLoadMoreRepeatMode(false)
                it.refreshContainer.setMaterialRefreshListener(SongRefreshListener(this))

                // add callback
                it.songList.addOnScrollListener(SongListDecoration(it, this))
            }
        }
    }

    private fun initObserver() {
        viewModel.songLiveData().observe(viewLifecycleOwner, SongListObserver(this))
        viewModel.retryCallback = {
            caseManager?.showContent()
            viewModel.reload()
        }
        searchViewModel.searchText.observe(viewLifecycleOwner, SearchTextObserver(this))
    }

    /**
     * 1 when results were shown, 2 otherwise: a count of 5 gives 1, and 0 or a negative count
     * gives 2.
     */
    internal fun reportResultShowParam(count: Int): Int {
        if (count > 0) {
            return 1
        }

        return 2
    }

    override fun onResume() {
        super.onResume()

        listScrollFinishReporter?.markPageStartScroll()
        listScrollStayReporter?.scheduleStayCheck()
        loadForcedKeyword()
    }

    /** Loads the songs of the keyword searched last when a search asked for it (KEY_FORCE_REFRESH), once. */
    internal fun loadForcedKeyword() {
        arguments?.also { args ->
            if (args.getBoolean(KEY_FORCE_REFRESH, false)) {
                // With no keyword yet nothing loads, but the flag is still removed below.
                searchViewModel.keyword.value?.also { currentSearch ->
                    viewModel.setKey(currentSearch) {
                        viewModel.reload()
                        // Runs inside the setKey callback, so the jump to the top follows the
                        // reload of the new key.
                        singBinding?.songList?.scrollToPosition(0)
                    }
                }
            }
            // Removed whatever its value, so one set of arguments forces at most one reload, not
            // one per resume.
            args.remove(KEY_FORCE_REFRESH)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so the key is cleared and the retry callback, which
        // holds this view's caseManager, is dropped.
        viewModel.setKey("")
        viewModel.retryCallback = null
        singBinding = null
        resultReported = false
        clickReported = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the shared view model only when the fragment itself ends, not when its view is
        // rebuilt.
        viewModel.release()
        SongPlayer.removeListener(songPlayerListener)
    }

    override fun onPause() {
        super.onPause()
        // The visible items and stay time are reported when the page leaves, and playback stops
        // with it.
        listScrollFinishReporter?.reportVisibleItems(true)
        listScrollStayReporter?.reportStay(true)
        SongPlayer.pause()
    }
}
