/*
 * Shows the song list for one tab, whose id and name come from the fragment arguments, backed by a
 * SongViewModel looked up under that tab id. onCreateView inflates the binding, then binds the
 * view-model observer, the case manager and the recycler view with its refresh, scroll and
 * reporting hooks. The binding lives only between onCreateView and onDestroyView. The song player
 * listener is registered in onCreate and removed in onDestroy, so it outlives any one view. Resume
 * and pause start and flush the scroll reporters, and every resume asks the view model to refresh.
 */
package com.ralsavo.home.songtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.stat.ListScrollFinishReporter
import com.ralsavo.component.stat.ListScrollStayReporter
import com.ralsavo.component.stat.RecommendSingReporter
import com.ralsavo.home.AppServices
import com.ralsavo.home.stat.HomeStat2
import com.ralsavo.home.songtab.viewmodels.SongViewModel
import com.ralsavo.home.widget.HomeCaseWidget
import com.ralsavo.home.songtab.binder.SongItemBinder
import com.ralsavo.home.databinding.FragmentSongBinding
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.tab.BaseTabFragment
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.footer.NoMoreDataBinder
import com.ralsavo.ui.footer.model.NoMoreData
import com.ralsavo.util.SLog
import sg.bigo.arch.adapter.MultiTypeListAdapter

class SongFragment : BaseTabFragment() {

    companion object {

        const val TAG = "SongFragment"

        const val KEY_TAB_ID = "key_tab_id"
        const val TAB_ID_NONE = 0

        const val KEY_TAB_NAME = "key_tab_name"
        const val TAB_NAME_NONE = ""

        const val KEY_ITEM_POSITION = "key_item_position"

        const val PRELOAD_OFFSET = 10
    }

    private val touchSlop: Int
            by lazy {
                ViewConfiguration
                    .get(context)
                    .scaledTouchSlop
            }

    /**
     * A missing arguments bundle or key falls back to TAB_ID_NONE (0).
     */
    private val tabId: Int by lazy { arguments?.getInt(KEY_TAB_ID, TAB_ID_NONE) ?: TAB_ID_NONE }

    private val tabName: String
            by lazy {
                arguments?.getString(KEY_TAB_NAME, TAB_NAME_NONE) ?: TAB_NAME_NONE
            }

    internal val viewModel: SongViewModel
            by lazy {
                // The lazy block runs once per fragment, so setTab is applied only on the first
                // access. The lookup key is the tab id as a string.
                AppServices.componentHolder.get(tabId.toString(), SongViewModel::class.java).apply { setTab(tabId) }
            }

    internal var singBinding: FragmentSongBinding? = null

    /**
     * The lambda defers reading viewModel, so the lazy lookup is not forced while the fragment is
     * being constructed.
     */
    private val songPlayerListener = SongPlayerCallback { viewModel }

    private val differ = SongDiffer()

    internal var songAdapter: MultiTypeListAdapter<Any> =
        MultiTypeListAdapter(differ)

    internal var caseManager: CaseManager? = null

    internal var listScrollFinishReporter: ListScrollFinishReporter<SongData>? = null
    internal var listScrollStayReporter: ListScrollStayReporter<SongData>? = null

    /**
     * Both scroll reporters built in initRecyclerView share this one finder.
     */
    private var listItemFinder = SongListItemFinder(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is paired with removeListener in onDestroy, not with the view callbacks, so the
        // listener stays registered across view recreation.
        SongPlayer.addListener(songPlayerListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        singBinding = FragmentSongBinding.inflate(inflater, container, false)

        val singList = singBinding!!.songList
        val outRefresh = singBinding!!.refreshContainer
        setupView(singList, outRefresh)

        // The observer is tied to viewLifecycleOwner, so each recreated view gets a fresh
        // subscription.
        initObserver()
        initCaseManager()
        initRecyclerView()

        return singBinding!!.root
    }

    private fun initCaseManager() {
        singBinding?.let {
            caseManager =
                CaseManager.Builder()
                    .addCase(SongCaseListener(this))
                    .addCase(HomeCaseWidget())
                    .view(it.caseContainer)
                    .build()
        }
    }

    private fun initRecyclerView() {
        // Nothing is wired if the view has already been torn down.
        val binding = singBinding ?: return
        songAdapter.register(NoMoreData::class.java, NoMoreDataBinder())
        songAdapter.register(
            SongData::class.java,
            SongItemBinder(tabId, tabName) { success, songData ->
                HomeStat2
                    .report(
                        success,
                        tabId,
                        songData.info.songId,
                        songData.info.songType,
                        viewModel.indexOf(songData.info.songId)
                    )

                RecommendSingReporter
                    .reportSing(
                        tabName,
                        songId = songData.info.songId,
                        listPos = viewModel.indexOf(songData.info.songId),
                        actionType = RecommendSingReporter.ActionType.SING,
                        type = songData.info.songType.ordinal
                    )
            }
        )

        binding.songList.adapter = songAdapter
        binding.songList.layoutManager = LinearLayoutManager(context)
        // Load-more is enabled, with repeat mode off.
        binding.refreshContainer.setLoadMore(true)
        binding.refreshContainer.setLoadMoreRepeatMode(false)
        binding.refreshContainer.setMaterialRefreshListener(SongRefreshListener(this))
        binding.songList.addOnScrollListener(SongScrollListener(binding, this))

        // Both reporters watch the same RecyclerView. They are flushed in onPause and restarted in
        // onResume.
        listScrollFinishReporter =
            ListScrollFinishReporter(tabName, binding.songList, listItemFinder)
        listScrollStayReporter =
            ListScrollStayReporter(tabName, binding.songList, listItemFinder)
    }

    private fun initObserver() {
        viewModel.songLiveData().observe(viewLifecycleOwner, SongObserver(this))
        // The refresh indicator is shown only while a binding exists. The callback is cleared in
        // onDestroyView so the view model holds no stale view.
        viewModel.setRefreshCallback {
            singBinding?.refreshContainer?.setRefreshing(true)
        }
    }

    fun setRefreshEnable(enable: Boolean) {
        // Enabling is ignored while the list is empty; disabling is always applied. For example,
        // with 0 items setRefreshEnable(true) changes nothing, and setRefreshEnable(false) still
        // disables the control.
        if (enable && songAdapter.itemCount == 0) return
        singBinding?.refreshContainer?.setRefreshEnable(enable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.setRefreshCallback(null)
        singBinding = null
    }

    override fun onResume() {
        super.onResume()
        listScrollFinishReporter?.markPageStartScroll()
        listScrollStayReporter?.scheduleStayCheck()
        ObserverEntry.markViewPage(ObserverEntry.shortCode(tabId))
        // Refresh runs on every resume, not only on first display.
        viewModel.refresh()
        SLog.warn(TAG, "onResume: [$tabId]")
    }

    override fun onPause() {
        super.onPause()
        // The visible items and the stay time are reported before the fragment leaves the
        // foreground.
        listScrollFinishReporter?.reportVisibleItems(true)
        listScrollStayReporter?.reportStay(true)
        SLog.warn(TAG, "onPause: [$tabId]")
    }

    override fun onStart() {
        super.onStart()
        SLog.warn(TAG, "onStart: [$tabId]")
    }

    override fun onStop() {
        super.onStop()
        SLog.warn(TAG, "onStop: [$tabId]")
    }

    override fun onDestroy() {
        super.onDestroy()
        SongPlayer.removeListener(songPlayerListener)
        SLog.warn(TAG, "onDestroy: [$tabId]")
    }
}
