/*
 * Shows one song's lyric page for recording: it fetches the item's resources through a page-scoped
 * ResourceViewModel, moves a loading button through loading, start and retry states, and starts
 * the take either on tap or automatically. Fetch results reach the page through the observers
 * registered in initResViewModel and pass through dispatchLoading, which copies the state into the
 * activity-scoped AudioRecordViewModel and restyles the button. In sing-without-music mode the
 * first tap runs a visible countdown, and later taps call onRecordStart directly. As a
 * PlaybackCallback it forwards playback position, pause, resume and reset calls to the lyric view.
 * onResume makes this page the shared lyric page and reloads or retries resources, and onPause
 * cancels the countdowns' progress and the fetch.
 */
package com.ralsavo.produce.record

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.produce.R
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.databinding.FragmentAudioRecordBinding
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.produce.record.widget.ShowTextCountDown
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.produce.stat.RecordExitStep
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import kotlin.Triple
import sg.bigo.mobile.android.aab.res.ResourceUtils

class AudioRecordFragment : BaseFragment(), PlaybackCallback {

    companion object {
        private const val KEY_RECORD_ITEM_DETAIL = "key_detail"
        private const val MAX_RECORD_DURATION = 10 * 60 * 1000L //最长录制10分钟
        /**
         * The detail goes into the arguments so it survives recreation of the fragment. A fragment
         * built without this factory has a null detail, so it never fetches and
         * isSingWithoutMusicMode returns false.
         */
        fun newInstance(detail: RecordItemDetail): AudioRecordFragment {
            val fragment = AudioRecordFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_RECORD_ITEM_DETAIL, detail)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewModel: AudioRecordViewModel? = null
    /**
     * The model is scoped to the activity, so every page in that activity shares it. While the
     * fragment is detached this returns null, and it tries again on each call until it can cache
     * the model.
     */
    internal fun getViewModel(): AudioRecordViewModel? {
        if (viewModel == null && activity != null) {
            activity?.let { viewModel = ViewModelProvider(it).get(AudioRecordViewModel::class.java) }
        }
        return viewModel
    }

    internal var binding: FragmentAudioRecordBinding? = null
    /**
     * Scoped to this fragment, so each page keeps its own fetch state and progress.
     */
    internal val resViewModel by lazy { ViewModelProvider(this)[ResourceViewModel::class.java] }
    private val detail by lazy { arguments?.getParcelable<RecordItemDetail>(KEY_RECORD_ITEM_DETAIL) }
    internal val loadingText by lazy {
        getString(R.string.produce_loading)
    }

    /**
     * updateRecordResource, onResume and the auto-start observer read this flag to choose between
     * reusing fetched resources and fetching again.
     */
    internal var resourceFetched = false
    /**
     * Only in without-music mode does the first tap run the countdown. resetToTab and preStart set
     * this back to true so the next take counts down again.
     */
    private var firstRecord = true
    /**
     * Keeps checkIsNeedAutoStart from posting PreStartRunnable twice before preStart clears the
     * flag.
     */
    private var isPreStart = false
    private val intervalTime = 1000L
    /**
     * Cleared when the first without-music countdown starts and in preStart. While the shared song
     * type is WITHOUT_MUSIC, canShowLoadingBtn then keeps the button hidden.
     */
    internal var enableShowLoadingBtn = true
    private var startRecordCountDown = StartRecordCountDown(this, intervalTime)
    private var showTextCountDown: ShowTextCountDown? = null
    /**
     * onResume reads this to restart the countdown after the page was paused during it.
     */
    internal var isCountDowning = false

    internal var instrumentation: Resource? = null
    internal var guideVocal: Resource? = null
    internal var lyricInfo: LyricInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAudioRecordBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initResViewModel()
        initView()
    }

    private fun initView() {
        binding?.let {
            // The button starts disabled and hidden at 0 percent. notifyLoading, notifyLoadSuccess
            // and setButtonRetryState decide later what it shows.
            it.buttonLoading.isEnabled = false
            it.buttonLoading.visibility = View.INVISIBLE
            it.buttonLoading.setPercent(0f, " $loadingText")
            it.buttonLoading.setOnClickListener(LoadingButtonClick(this))
            it.lrcView.setOnClickListener(PlayerClick(it, this))
            it.lrcView.setOnUserScrollListener {
                ProduceStat.recordStat(6).report()
            }
            detail?.itemType?.let { type -> it.lrcView.setSongType(type) }
            it.lrcView.setCountDownText(it.tvCountDown)
        }
    }

    internal fun handleLoadingClick() {
        getViewModel()?.updateSongType(SongType.NONE)
        binding?.let {
            // Status 0 means loading, 1 ready and 2 failed, as set by notifyLoading,
            // notifyLoadSuccess and setButtonRetryState. A tap in any other status does nothing.
            when (it.buttonLoading.status) {
                // resource ready, start recording
                1 -> {
                    it.buttonLoading.visibility = View.GONE
                    if (isSingWithoutMusicMode()) {
                        // On the first without-music tap, the countdown text and
                        // StartRecordCountDown start together instead of calling onRecordStart.
                        if (firstRecord) {
                            firstRecord = false
                            enableShowLoadingBtn = false
                            getViewModel()?.startFirstRecord()
                            showTextCountDown = ShowTextCountDown(intervalTime, it.tvCountDown)
                            startShowTextCountDown()
                            startRecordCountDown.start()
                        } else {
                            getViewModel()?.onRecordStart()
                            ProduceStat.recordStat(7).report()
                            notifyStart()
                        }
                    } else {
                        getViewModel()?.onRecordStart()
                        ProduceStat.recordStat(7).report()
                        notifyStart()
                    }
                }
                // download failed, retry
                2 -> {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // The status must leave 2 before updateRecordResource runs, or that call
                        // would report DONE_FAIL again straight away.
                        it.buttonLoading.status = 0
                        it.buttonLoading.setPercent(0f, " $loadingText")
                        updateRecordResource()
                    } else {
                        ToastUtils.showToast(ResourceUtils.getString(com.ralsavo.R.string.net_nonetwork))
                    }
                }
            }
        }
    }

    internal fun updateRecordResource() {
        binding?.let {
            // A failure sticks: while the status is 2, every call reports failure instead of
            // fetching. Only the retry tap clears it.
            if (it.buttonLoading.status == 2) {
                dispatchLoading(LoadState.DONE_FAIL)
                return
            }
            // With resources already fetched, it reports success and then prepares playback.
            // Without-music mode notifies the view model, and otherwise a non-null instrumentation
            // is posted to run later on the lyric view's thread.
            if (resourceFetched) {
                dispatchLoading(LoadState.DONE_SUCCESS)
                if (isSingWithoutMusicMode()) {
                    getViewModel()?.onWithoutMusicReady()
                } else {
                    instrumentation?.let { res ->
                        it.lrcView.post(InstrumentationRunnable(res, it, this))
                    }
                }
            } else {
                dispatchLoading(LoadState.LOADING)
                it.buttonLoading.status = 0
                // With no detail nothing is fetched and the button stays in its loading state.
                detail?.let { r -> resViewModel.fetch(r) }
            }
        }
    }

    private fun initResViewModel() {
        // These observers are bound to the view's lifecycle, so they stop delivering once the view
        // is destroyed.
        resViewModel.fetchState().observe(viewLifecycleOwner, FetchStateObserver(this))
        resViewModel.fetchResult().observe(viewLifecycleOwner, FetchResultObserver(this))
        resViewModel.progress().observe(viewLifecycleOwner, ProgressObserver(this))
        resViewModel.errors().observe(viewLifecycleOwner, ErrorObserver(this))
        resViewModel.ready().observe(viewLifecycleOwner, ReadyObserver(this))
        // A page whose files are cached loads while the pager switches to it, before the switch counts as the
        // choice: the choice made then starts it too.
        getViewModel()?.needAutoStart()?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // A page that is hidden or still loading ignores the change. A page still loading
            // checks again in notifyLoadSuccess.
            if (isResumed && resourceFetched) checkIsNeedAutoStart()
        })
    }

    internal fun dispatchLoading(state: LoadState) {
        // The shared state is updated for every state, including those whose branch leaves the
        // button alone.
        getViewModel()?.updateLoadState(state)
        when (state) {
            LoadState.LOADING -> notifyLoading()
            LoadState.DONE_SUCCESS -> notifyLoadSuccess()
            LoadState.DONE_FAIL -> notifyLoadFailed()
            LoadState.NOT_START -> binding?.buttonLoading?.setPercent(0f, " $loadingText")
            else -> {}
        }
    }

    /**
     * Returns the page to its pre-record state. With resources fetched, updateRecordResource then
     * goes straight to DONE_SUCCESS.
     */
    override fun resetToTab() {
        binding?.lrcView?.reset_()
        firstRecord = true
        isPreStart = false
        if (canShowLoadingBtn()) {
            binding?.buttonLoading?.visibility = View.VISIBLE
        } else {
            binding?.buttonLoading?.visibility = View.GONE
        }
        getViewModel()?.reset()
        updateRecordResource()
    }

    private fun notifyLoading() {
        binding?.buttonLoading?.let {
            // A without-music page that is waiting for auto-start keeps the button hidden even
            // while loading.
            it.visibility = if (canShowLoadingBtn()) View.VISIBLE else View.GONE
            it.status = 0
            it.setTextColor(Color.WHITE)
        }
    }

    internal fun notifyStart() {
        binding?.buttonLoading?.visibility = View.GONE
    }

    private fun notifyLoadSuccess() {
        // Once the shared isReady is true, a late success neither restyles the button nor
        // auto-starts.
        if (getViewModel()?.isReady()?.value != true) {
            ProduceStat.recordExitStat()?.report(RecordExitStep.LOAD_DONE_PAGE)
            binding?.buttonLoading?.let {
                it.isEnabled = true
                it.visibility = if (canShowLoadingBtn()) View.VISIBLE else View.GONE
                it.status = 1
                it.setTextColor(Color.WHITE)
                it.setBgColor(it.resources.getColor(R.color.produce_color_red))
                it.setTextDrawable(getString(R.string.produce_start), it.resources.getDrawable(R.drawable.produce_record_icon))
            }
            checkIsNeedAutoStart()
        }
    }

    private fun checkIsNeedAutoStart() {
        // Auto-start only runs when the requested type matches this page's item type, and a null
        // request counts as NONE. For example, a request of WITHOUT_MUSIC on a WITHOUT_MUSIC page
        // hides the button and posts PreStartRunnable after 200 ms.
        if (detail?.itemType == (getViewModel()?.needAutoStart()?.value ?: SongType.NONE)) {
            binding?.let {
                if (getViewModel()?.isReady()?.value != true) {
                    it.buttonLoading.visibility = View.GONE
                    if (isSingWithoutMusicMode()) {
                        if (!isPreStart) {
                            isPreStart = true
                            it.root.postDelayed(PreStartRunnable(this), 200)
                        }
                    } else {
                        it.root.postDelayed(AutoStartRunnable(this), 200)
                    }
                }
            }
        }
    }

    private fun notifyLoadFailed() {
        setButtonRetryState()
    }

    private fun setButtonRetryState() {
        binding?.buttonLoading?.let {
            it.isEnabled = true
            it.visibility = View.VISIBLE
            it.status = 2
            it.setTextColor(it.resources.getColor(R.color.produce_color_red))
            it.setBgColor(it.resources.getColor(R.color.produce_color_white_alpha_20))
            ToastUtils.showToast(getString(R.string.produce_download_failed))
            it.setTextDrawable(getString(R.string.produce_retry), it.resources.getDrawable(R.drawable.produce_retry_icon))
        }
    }

    /**
     * The button is hidden only when the shared song type is WITHOUT_MUSIC and either an
     * auto-start type other than NONE is pending or enableShowLoadingBtn is false. Every other
     * type shows it.
     */
    private fun canShowLoadingBtn(): Boolean {
        val type = getViewModel()?.songType()?.value
        if (type == SongType.WITHOUT_MUSIC) {
            if (getViewModel()?.needAutoStart()?.value != SongType.NONE || !enableShowLoadingBtn) {
                return false
            }
        }
        return true
    }

    private fun isSingWithoutMusicMode(): Boolean {
        // True only when the detail's item type is WITHOUT_MUSIC. A null detail or item type gives
        // false.
        return !(detail?.itemType == null || detail?.itemType != SongType.WITHOUT_MUSIC)
    }

    private fun startShowTextCountDown() {
        showTextCountDown?.start()
        isCountDowning = true
    }

    /** The version of the song this page sings. */
    internal fun itemType() = detail?.itemType ?: SongType.NONE

    override fun onResume() {
        super.onResume()
        // The page in front is the one the take follows.
        getViewModel()?.lyricPage?.value = this
        // A without-music countdown that was paused by onPause before the take became ready starts
        // again here.
        if (getViewModel()?.songType()?.value == SongType.WITHOUT_MUSIC &&
            getViewModel()?.isReady()?.value != true && isCountDowning
        ) {
            restartCountDown()
        }
        // When offline and nothing is fetched, the page goes straight to the retry state, which
        // also shows the download-failed toast.
        if (!NetworkUtils.isNetworkAvailable() && !resourceFetched) {
            ToastUtils.showToast(ResourceUtils.getString(com.ralsavo.R.string.net_nonetwork))
            setButtonRetryState()
        } else {
            updateRecordResource()
        }
    }

    override fun onPause() {
        super.onPause()
        hideCountDownBeforeStart()
        // The cancelled fetch starts again on the next onResume, through updateRecordResource,
        // while resourceFetched is still false.
        resViewModel.cancel()
    }

    override fun updateProgress(position: Int, duration: Int, isPlaying: Boolean) {
        binding?.lrcView?.updatePlaybackTime(position.toLong(), duration.toLong())
    }

    override fun markCountDown(index: Int, time: Int, duration: Int) {
        binding?.lrcView?.setResumeTimes(index, time, duration)
    }

    /**
     * Returns whichever triple has the larger third value, and the lyric segment wins a tie. For
     * example, lyric view (a, b, 5000) against segment (c, d, 3000) returns the lyric view's
     * triple. A missing source counts as (0, 0, 0).
     */
    override fun getCountDownAndSingTime(lineIndex: Int): Triple<Int, Int, Int> {
        val lrcTimes = binding?.lrcView?.getResumeTimePair() ?: Triple(0, 0, 0)
        val lineTimes = lyricInfo?.findSegment(lineIndex) ?: Triple(0, 0, 0)
        if (lineTimes.third < lrcTimes.third) {
            return lrcTimes
        }
        return lineTimes
    }

    override fun start() {
        binding?.lrcView?.resume()
    }

    /**
     * Pausing re-enables manual scrolling and pauses only the text countdown, not
     * StartRecordCountDown.
     */
    override fun pause() {
        binding?.lrcView?.let {
            it.setEnableUserScroll(true)
            it.pause()
        }
        showTextCountDown?.pause()
    }

    override fun enableUserScroll(enable: Boolean) {
        binding?.lrcView?.setEnableUserScroll(enable)
    }

    override fun getVerseStart(): Int {
        // Returns 0 when no lyrics are loaded.
        return lyricInfo?.firstStart ?: 0
    }

    override fun restart() {
        binding?.lrcView?.reset_()
    }

    /**
     * Clears firstRecord and isPreStart so the next take counts down and checkIsNeedAutoStart can
     * pre-start again. It also keeps the button hidden and marks the shared song type as
     * WITHOUT_MUSIC.
     */
    override fun preStart() {
        binding?.lrcView?.reset_()
        firstRecord = true
        isPreStart = false
        enableShowLoadingBtn = false
        getViewModel()?.updateSongType(SongType.WITHOUT_MUSIC)
    }

    override fun hideCountDownBeforeStart() {
        // isCountDowning stays true here, so onResume can restart both countdowns.
        startRecordCountDown.cancel()
        showTextCountDown?.pause()
    }

    override fun restartCountDown() {
        startShowTextCountDown()
        startRecordCountDown.start()
    }
}
