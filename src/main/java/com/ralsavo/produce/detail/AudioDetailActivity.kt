/*
 * Hosts the audio duet detail screen, which reads a duet id and entry-source extras from the
 * intent, builds the play, user-song, hot-song and control components, and loads the duet through
 * AudioDetailViewModel. Detail results come back through the view-model observers. onDetail and
 * onAbnormal then switch the case container from loading to content, and either prepare the player
 * or show the abnormal-duet dialog. Every resume reports statistics and shows the abnormal dialog
 * again when the view model still marks the duet abnormal. The components and the binding must
 * exist before loadDetail runs, so onCreate attaches them first and loads last.
 */
package com.ralsavo.produce.detail

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.R
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.duet.DuetManager
import com.ralsavo.component.lifecycle.AutoReleaseActivityStack
import com.ralsavo.produce.databinding.ProduceActivityAudioDetailBinding
import com.ralsavo.produce.detail.component.AudioPlayComp
import com.ralsavo.produce.detail.component.ControlViewComp
import com.ralsavo.produce.detail.component.HotSongComp
import com.ralsavo.produce.detail.component.UserSongComp
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.detail.widget.AbnormalDuetDialog
import com.ralsavo.produce.stat.ProduceDetailStat
import com.ralsavo.stat.DetailStat
import com.ralsavo.stat.FlowerStat
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.dialog.AnimFlowerDialog
import com.ralsavo.ui.dialog.SBaseDialog
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.arch.mvvm.observe

/**
 * Screen-wide state stays in the lazy intent extras and in the view model, which is scoped to this
 * activity; the components get the binding from here.
 */
class AudioDetailActivity : BaseActivity() {

    /**
     * When the extra is missing the id is 0, which loadDetail rejects with a toast and finishes
     * the screen; the other extras fall back to 1, 3 and 0.
     */
    private val duetId by lazy { intent.getLongExtra("duet_id", 0) }
    private val fromPage by lazy { intent.getIntExtra("from", 1) }
    private val prevPage by lazy { intent.getIntExtra("prev_from", 3) }
    private val notification by lazy { intent.getIntExtra("notification", 0) }

    private val viewModel by lazy { ViewModelProvider(this).get(AudioDetailViewModel::class.java) }
    private var startTime: Long = 0

    private lateinit var binding: ProduceActivityAudioDetailBinding
    private lateinit var audioPlayComp: AudioPlayComp
    private lateinit var controlViewComp: ControlViewComp

    /**
     * Stays null until onCreate builds it, so every use goes through a safe call.
     */
    private var widgetHelper: CaseManager? = null

    companion object {
        /**
         * Does nothing unless the intent carries flower=true, a non-zero from_uid and a non-null
         * recv_id; title and flower_str fall back to empty strings.
         */
        fun showFlowerAnimation(activity: AudioDetailActivity) {
            val showFlower = activity.intent.getBooleanExtra("flower", false)
            if (showFlower) {
                val fromUid = activity.intent.getLongExtra("from_uid", 0L)
                if (fromUid == 0L) {
                    SLog.warn("AudioDetailActivity", "from uid is 0, return.")
                    return
                }

                // Because let is inline, this return leaves showFlowerAnimation itself, so no
                // dialog is created.
                val recvId = activity.intent.getStringExtra("recv_id") ?: let {
                    SLog.warn("AudioDetailActivity", "recv id is null, return.")
                    return
                }

                val bizTitle = activity.intent.getStringExtra("title") ?: ""
                val flowerType = activity.intent.getStringExtra("flower_str") ?: ""
                // The callback receives the built dialog and reports one stat at once; the show,
                // auto-dismiss and close listeners each report their own code before the dialog is
                // shown.
                AnimFlowerDialog.showFlowerAnimation(fromUid, flowerType, bizTitle, recvId) { flowerDialog ->
                    FlowerStat.report(5, 3, 1, FlowerStat.source())
                    flowerDialog.onShowListener = DialogInterface.OnShowListener {
                        FlowerStat.report(3, 3, 1, FlowerStat.source())
                    }
                    flowerDialog.onAutoDismissListener = DialogInterface.OnDismissListener {
                        FlowerStat.report(4, 3, 1, FlowerStat.source())
                    }
                    flowerDialog.onCloseListener = object : SBaseDialog.OnCloseListener {
                        override fun onClose() = FlowerStat.report(5, 3, 1, FlowerStat.source())
                    }
                    flowerDialog.show(activity.supportFragmentManager, "AudioDetailActivity")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (fromPage == 8) {
            // this entry source needs extra setup before the activity is created
            initBeforeCreate()
        }
        // Runs before super.onCreate, right after the optional flower setup.
        ActivityTracker.onCreate(this)

        StatusBarUtils.setLightStatusBar(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)

        binding = ProduceActivityAudioDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        audioPlayComp = AudioPlayComp(this, binding.playInfo).apply { attach() }
        UserSongComp(this, binding.userSongs).attach()
        HotSongComp(this, binding.refreshContainer).attach()
        controlViewComp = ControlViewComp(this, binding).apply { attach() }

        // Sizes the case container to the screen minus the navigation bar, e.g. 2400 − 120 = 2280
        // px.
        binding.caseContainer.layoutParams = (binding.caseContainer.layoutParams as ConstraintLayout.LayoutParams)
            .apply { height = DisplayUtils.getScreenHeight(this@AudioDetailActivity) - DisplayUtils.getNavBarHeight(this@AudioDetailActivity) }
        binding.bottomToolbar.visibility = View.GONE
        widgetHelper = CaseManager.Builder()
            .addCase(BackListener(this))
            .view(binding.caseContainer)
            .build()

        viewModel.detailLiveData().observe(this, DetailInfoObserver(this))
        viewModel.extraLiveData().observe(this, ExtraObserver(this))

        // Refreshes only when the deleted duet is the one on display; before any detail has
        // arrived, the observer returns early.
        DuetManager.deleteResult.observe(this) { duetId ->
            val duetId2 = viewModel.detailLiveData()
                .value?.duetInfo?.duetId ?: return@observe
            if (duetId == duetId2) {
                viewModel.refresh()
            }
        }

        viewModel.playAction().observe(this) { action ->
            ProduceDetailStat.reportProgress(action, binding.playInfo.videoPlayerLayout.progress)
        }

        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        reportStats()
        // Runs on every resume, so the abnormal dialog comes back each time the user returns while
        // the duet stays abnormal and its detail has a duet id.
        if (viewModel.isAbnormal()) {
            viewModel.detailLiveData().value?.duetInfo?.duetId?.let {
                AbnormalDuetDialog.showDuetAbnormalDialog(this, viewModel.detailLiveData().value?.duetInfo?.visibleStatus)
            }
        }

        ObserverEntry.markViewPage("d01")
        ProduceDetailStat.reportResume()
    }

    override fun onPause() {
        super.onPause()
        DetailStat.reportPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityTracker.onDestroy(this)
    }

    private fun loadDetail() {
        // A missing or zero id ends the screen here, so neither the view model nor the player is
        // asked to load.
        if (duetId == 0L) {
            ToastUtils.showStringToast(R.string.com_unknow_server_err)
            finish()
            return
        }

        // Clears the old progress before a load or retry, so a stale position is not shown while
        // the new data arrives.
        binding.playInfo.videoPlayerLayout.setProgress(0, 0, updateBottom = false)
        viewModel.loadDetail(duetId)
        audioPlayComp.load(duetId)
        // Shows the loading state until onDetail or onAbnormal switches to content.
        widgetHelper?.showLoading()
        startTime = System.currentTimeMillis()
    }

    private fun reportStats() {
        ProduceDetailStat.report(duetId, viewModel.detailLiveData().value?.duetInfo?.songId,
            fromPage, binding.playInfo.videoPlayerLayout.duration, notification)
        // DetailStat receives null when notification is 0 and the raw value otherwise;
        // ProduceDetailStat always receives the raw value.
        DetailStat.report(binding.playInfo.videoPlayerLayout.duration, fromPage, prevPage,
            if (notification == 0) null else notification)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the control component as exiting before default handling, which may finish the
            // activity.
            controlViewComp.markExiting()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        ActivityTracker.onFinish(this)
        // Posts false on the key_detail_is_pause event after the tracker has been told of the
        // finish.
        LiveEventBus.get<Boolean>("key_detail_is_pause").post(false)
    }

    /**
     * This screen keeps out of the app's activity stack ([ActivityTracker] keeps the detail screens).
     */
    override fun getLifecycleHook(): AutoReleaseActivityStack? {
        return null
    }

    private fun initBeforeCreate() = showFlowerAnimation(this)

    /**
     * Uses the same path as the first load, including the zero-id check.
     */
    internal fun retry() = loadDetail()

    internal fun onDetail(info: DetailInfoWithState) {
        widgetHelper?.showContent()
        binding.playInfo.videoPlayerLayout.bindInfo(info)
        // Either shows the abnormal dialog or prepares the player, never both, so an abnormal duet
        // does not start playback.
        if (viewModel.isAbnormal()) onAbnormal(info.duetInfo.visibleStatus) else viewModel.preparePlayer(info)
    }

    /**
     * Also switches to content, so the loading state does not stay under the dialog.
     */
    internal fun onAbnormal(status: Int?) {
        widgetHelper?.showContent()
        AbnormalDuetDialog.showDuetAbnormalDialog(this, status)
    }
}
