/*
 * Drives the audio detail screen's controls: the toolbar back and delete menu, scroll-to-top,
 * flower sending, the toolbar fade on scroll, and player activation across the lifecycle. onCreate
 * wires the click and scroll listeners and observes the AudioDetailViewModel's detail info and
 * delete result. Deleting goes from a bottom menu to a confirm dialog to viewModel.deletePost, and
 * a successful result finishes the activity after a toast. onResume stamps resumeTimeMillis and
 * prepares the player if needed; onPause pauses it and reports the stay measured from that stamp,
 * stopping the player only when the exiting flag is unset.
 */
package com.ralsavo.produce.detail.component

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.graphics.toColorInt
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.ralsavo.component.env.AppEnv
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.ProduceActivityAudioDetailBinding
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.stat.ProduceDetailStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.DeleteStat
import com.ralsavo.ui.dialog.BottomMenuDialog
import com.ralsavo.ui.dialog.BottomMenuDialog.Companion.setCancelButton
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.ui.dialog.content.DialogContent
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.ViewComponent
import sg.bigo.arch.base.runDelayed
import sg.bigo.arch.mvvm.createViewModelLazy
import sg.bigo.arch.mvvm.observe
import sg.bigo.common.NetworkUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class ControlViewComp(
        internal val activity: FragmentActivity,
        val binding: ProduceActivityAudioDetailBinding
) : ViewComponent(activity) {
    /**
     * The view model is scoped to the hosting fragment's store when there is one, else to the
     * activity's, so it is created lazily on the first viewModel read.
     */
    private val viewModelDelegate = createViewModelLazy(AudioDetailViewModel::class, {
        val owner: ViewModelStoreOwner = getFragment() ?: getActivity()!!
        owner.viewModelStore
    })
    private val viewModel
        get() = viewModelDelegate.value
    /**
     * Each exposure flag makes reportExposure send its report at most once per component instance.
     */
    private var hotSongsExposed: Boolean = false
    private var forwardExposed: Boolean = false
    /**
     * Set by markExiting before the toolbar finishes the activity; onPause then pauses the player
     * without calling SongPlayer.stop.
     */
    private var exiting = false
    /**
     * Read and filled by FlowerSendLambda, so one popup is reused across sends.
     */
    internal var flowerView: SendFlowerPopup? = null

    fun markExiting() {
        exiting = true
    }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        binding.toolbar.run {
            setRightImageVisibility(View.VISIBLE)
            setLeftTintColor(Color.WHITE)
            setRightImageClick {
                showBottomDelDialog()
                viewModel.reportAction(111)
            }
            setLeftBtnClick {
                if (!activity.isFinishing) {
                    markExiting()
                    activity.finish()
                }
            }
        }
        binding.ivBackTop.setOnClickListener {
            binding.scrollerLayout.scrollToTop()
        }
        // Sending needs a duetId; when the detail info or its duetId is null the tap does nothing.
        // The send suspends, so it runs in the activity's lifecycleScope.
        binding.ivSendFlower.setOnClickListener {
            val duetInfo = viewModel.detailInfo().value?.duetInfo
            duetInfo?.duetId?.let {
                activity.lifecycleScope.launch {
                    FlowerSendLambda(it, duetInfo, this@ControlViewComp)()
                }
            }
        }

        binding.toolbar.let {
            it.setOnClickListener {
                if (!activity.isFinishing) {
                    markExiting()
                    activity.finish()
                }
            }
        }
        // Grows the toolbar by the status bar height and pads its top by the same amount, so its
        // contents sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val gtb = binding.toolbar.layoutParams
            val statusBarHeight = DisplayUtils.getStatusBarHeightCompat(activity)
            gtb.height += statusBarHeight
            binding.toolbar.layoutParams = gtb
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
        }

        // Ref holders let the scroll lambda keep mutable state between callbacks.
        val lastScrollY = Ref.IntRef().apply { element = 0 }
        val evaluator = ArgbEvaluator()
        val shadeThroughed = Ref.BooleanRef().apply { element = false }
        // Repeated callbacks with an unchanged scrollY are dropped before any work is done.
        binding.scrollerLayout.setOnVerticalScrollChangeListener { _, scrollY, _, _ ->
            if (scrollY == lastScrollY.element) return@setOnVerticalScrollChangeListener
            lastScrollY.element = scrollY
            reportExposure()

            // Fade the toolbar from transparent to white over its own height
            val fadeRange = binding.toolbar.height.coerceAtLeast(1)
            // For example, with a 200 px toolbar, scrollY 50 gives fraction 0.25, a mostly
            // transparent white, and scrollY 300 clamps to 1, fully white.
            val fraction = (scrollY / fadeRange.toFloat()).coerceIn(0f, 1f)
            val argb = evaluator.evaluate(fraction, Color.TRANSPARENT, Color.WHITE) as Int
            binding.toolbar.setBackgroundColor(argb)

            // The left tint is switched only when the threshold is crossed, to black on a white
            // bar and back to white below it.
            val shaded = scrollY >= fadeRange
            if (shaded != shadeThroughed.element) {
                shadeThroughed.element = shaded
                binding.toolbar.setLeftTintColor(if (shaded) Color.BLACK else Color.WHITE)
            }
        }

        // On success the toast stays up for 2000 ms, then it is cancelled and the activity
        // finishes unless it is already finishing.
        viewModel.deleteResult().observe(getViewOwner()) { result: Boolean ->
            if (result) {
                val actionTipDuration = 2000L
                val toast = ToastUtils.showToastWithGravity(
                        ResourceUtils.getString(R.string.produce_detail_delete_success),
                        Toast.LENGTH_SHORT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                runDelayed(actionTipDuration) {
                    toast?.cancel()
                    if (!activity.isFinishing) activity.finish()
                }
            } else {
                ToastUtils.showStringToast(R.string.produce_detail_delete_failed)
            }
        }
        // The delete menu button is shown only when the current user posted this duet.
        viewModel.detailInfo().observe(getViewOwner()) { info ->
            binding.toolbar.setRightImageVisibility(
                    if (info.duetInfo.posterUid == AppEnv.getUid()) View.VISIBLE else View.GONE)
        }
    }

    override fun onResume(lifecycleOwner: LifecycleOwner) {
        super.onResume(lifecycleOwner)
        SLog.warn("ControlViewComp", "onResume")
        // This is the start of the stay interval that onPause reports.
        resumeTimeMillis = System.currentTimeMillis()
        // A deleted post neither reactivates the player nor prepares it again.
        if (viewModel.isDeleted()) return
        SongPlayer.setActive(true)
        // The player is prepared only once detail info has arrived; before that, value is null and
        // nothing happens.
        if (!viewModel.isPlayerPrepared()) {
            viewModel.detailInfo().value?.let { info ->
                viewModel.preparePlayer(info)
            }
        }
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {
        super.onPause(lifecycleOwner)
        SLog.warn("ControlViewComp", "onPause")
        SongPlayer.pause()
        SongPlayer.setActive(false)
        // When the activity is leaving through the toolbar, the player is only paused and
        // deactivated; otherwise it is also stopped.
        if (!exiting) SongPlayer.stop()
        // The stay is the elapsed time since the last onResume, sent together with the player
        // layout's duration.
        ProduceDetailStat.reportStay(System.currentTimeMillis() - resumeTimeMillis, binding.playInfo.videoPlayerLayout.duration)
    }

    /**
     * Choosing the single delete item opens the confirm dialog; the show, pick and cancel events
     * each report their own action code.
     */
    private fun showBottomDelDialog() {
        val items = listOf(DialogContent(ResourceUtils.getString(R.string.produce_detail_delete)))
        val dialog = BottomMenuDialog(activity)
                .setItems(items) {
                    viewModel.reportAction(113)
                    showDeleteDialog()
                }
                .setCancelButton(ResourceUtils.getString(com.ralsavo.R.string.com_cancel)) {
                    viewModel.reportAction(114)
                }
        dialog.setOnShowListener {
            viewModel.reportAction(112)
        }
        dialog.showBottom()
    }

    private fun reportExposure() {
        // Hot songs count as exposed only once a second row exists and is visible on screen.
        if (!hotSongsExposed && binding.rvHotSongs.childCount > 1) {
            if (binding.rvHotSongs[1].isShown) {
                viewModel.reportAction(108)
                hotSongsExposed = true
            }
        }
        if (!forwardExposed) {
            binding.userSongs.tvForward.run {
                if (isShown) {
                    viewModel.reportAction(106)
                    forwardExposed = true
                }
            }
        }
    }

    /**
     * Without network, confirming just shows a toast. With network, the post is deleted if a
     * duetId is present, and the delete stats are reported either way; the outcome arrives through
     * the deleteResult observer.
     */
    private fun showDeleteDialog() {
        val dialog = CommonDialog(activity)
        dialog.configDialogInfo(content = ResourceUtils.getString(R.string.produce_detail_delete_post),
                confirmBtnTextContent = ResourceUtils.getString(com.ralsavo.R.string.com_confirm), confirmBtnTextColor = "#FFFF4D5B".toColorInt(),
                confirmCb = {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showStringToast(com.ralsavo.R.string.net_nonetwork)
                    } else {
                        val audioId = viewModel.detailInfo()
                                .value?.duetInfo
                                ?.duetId
                        audioId?.let {
                            viewModel.deletePost(it)
                        }
                        DeleteStat.reportAction(6, 7)
                        DeleteStat.reportChoice(6, 7, 1)
                    }
                },
                cancelBtnText = ResourceUtils.getString(com.ralsavo.R.string.com_cancel),
                cancelCb = {
                    DeleteStat.reportChoice(6, 7, 2)
                })
        dialog.setOnShowListener {
            DeleteStat.reportShow(6, 7)
        }
        dialog.show()
    }

    /**
     * This stays 0 until the first onResume, so a pause before any resume would report the time
     * since the epoch.
     */
    private var resumeTimeMillis = 0L
}
