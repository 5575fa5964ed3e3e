/*
 * Shows a full-screen dialog that announces a received flower. The companion's showFlowerAnimation
 * works on a background coroutine: it skips any receive id already recorded in the API cache and
 * loads the sender's basic info. It then switches dispatcher to build an argument Bundle and
 * passes a new dialog to the caller's callback, which decides how to show it. onViewCreated copies
 * those arguments into the binding's views. Both show overrides start the rotation, fade and scale
 * animators and schedule the auto-dismiss runnable. dismiss and onDestroyView remove that runnable
 * and stop the rotation.
 */
package com.ralsavo.ui.dialog

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ralsavo.R
import com.ralsavo.base.BaseDialogFragment
import com.ralsavo.binding.SingReceiveBinding
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.repository.userinfo.UserInfoRepository
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.kt.coroutine.AppDispatchers

class AnimFlowerDialog : BaseDialogFragment() {
    /**
     * Set in onCreateView and null until then; onViewCreated fills the views only when it is
     * non-null.
     */
    internal var binding: SingReceiveBinding? = null
    /**
     * Built once by ensureRotateAnimatorNotNull and reused on later shows; it is cancelled in
     * dismiss and onDestroyView.
     */
    private var infiniteRotateAnimator: ValueAnimator? = null
    var onAutoDismissListener: DialogInterface.OnDismissListener? = null
    var onCloseListener: SBaseDialog.OnCloseListener? = null
    /**
     * Called at the end of onActivityCreated with the dialog, once the window attributes are
     * applied.
     */
    var onShowListener: DialogInterface.OnShowListener? = null
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks only matches when it is
     * given this exact object.
     */
    private val autoDismissCallback: Runnable = AutoDismissTask(this)

    companion object {

        private const val PARAM_AUTO_DISMISS = "param_auto_dismiss"
        private const val PARAM_AUTO_DISMISS_DELAY = "param_auto_dismiss_delay"
        private const val PARAM_AVATAR = "param_avatar"
        private const val PARAM_DESC = "param_desc"
        private const val PARAM_TIP = "param_tip"
        private const val PARAM_TITLE = "param_title"
        private const val TAG = "AnimFlowerDialog"
        // Kept in the companion, so every instance shares it: each call replaces it, and dismiss
        // on any dialog cancels the most recent one.
        private var job: Job? = null

        fun showFlowerAnimation(
            fromUid: Long,
            flowerStr: String,
            title: String,
            recvId: String,
            showCallback: (AnimFlowerDialog) -> Unit
        ) {
            // A zero uid returns before any coroutine is launched or any cache entry is written.
            if (fromUid == 0L) {
                SLog.logDebug(TAG, "from uid is 0, return.")
                return
            }
            job = CoroutineScope(AppDispatchers.background()).launch {
                // The dialog is shown only once for each receive id
                if (ApiCacheHelper.getApiCache(recvId, null, java.lang.Boolean.TYPE) as Boolean? == true) {
                    SLog.logDebug("AnimFlowerDialog", "has already show receive flower dialog.")
                    return@launch
                }
                // The id is marked before the user lookup and the image check, so if either fails
                // the flower is still recorded as shown and later calls will not retry it.
                ApiCacheHelper.saveApiCache(recvId, true)
                val fromUser = UserInfoRepository.getUserBasicInfoByUid(fromUid)
                if (fromUser == null) {
                    SLog.logDebug("AnimFlowerDialog", "fetch user info error, return.")
                    return@launch
                }
                SLog.logDebug("AnimFlowerDialog", "show flower dialog [title]=" + title + ", [flowerStr]=" + flowerStr)
                // Everything below, including showCallback, runs on this dispatcher rather than
                // the background one.
                withContext(AppDispatchers.dispatcher()) {
                    val backgroundFile = AnimationImageProvider.defaultImages.bg
                    val iconFile = AnimationImageProvider.defaultImages.fg
                    // If either default image is missing, no dialog is built, although recvId is
                    // already cached.
                    if (backgroundFile == null || iconFile == null) {
                        return@withContext
                    }
                    val str = flowerStr
                    val str2 = title
                    val avatar = fromUser.avatar
                    val bundle = Bundle()
                    // The two strings are crossed: flowerStr becomes the title view's text and the
                    // title argument becomes the description.
                    bundle.putString(PARAM_TITLE, str)
                    if (str2 != null) {
                        bundle.putString(PARAM_DESC, str2)
                    }
                    bundle.putBoolean(PARAM_AUTO_DISMISS, true)
                    // checkAutoDismiss reads this flag and delay, so these dialogs close
                    // themselves 3000 ms after show.
                    bundle.putLong(PARAM_AUTO_DISMISS_DELAY, 3000L)
                    if (avatar != null) {
                        bundle.putString(PARAM_AVATAR, avatar)
                    }
                    AnimFlowerDialog().apply {
                        arguments = bundle
                    }.also(showCallback)
                }
            }
        }
    }

    /**
     * Posts autoDismissCallback only when the flag is true. getLong returns 0 when the delay key
     * is absent, so a flag with no delay posts it with no wait.
     */
    private fun checkAutoDismiss() {
        val arguments = arguments
        if (arguments == null) {
            return
        }
        val delay = arguments.getLong(PARAM_AUTO_DISMISS_DELAY)
        if (arguments.getBoolean(PARAM_AUTO_DISMISS, false)) {
            sg.bigo.common.ThreadUtils.postDelayed(autoDismissCallback, delay)
        }
    }

    /**
     * One full turn of 0 to 360 every 4000 ms with a linear interpolator gives a steady 90 degrees
     * per second. A repeatCount of -1 with RESTART makes it loop until it is cancelled.
     */
    private fun ensureRotateAnimatorNotNull() {
        if (infiniteRotateAnimator == null) {
            ValueAnimator.ofFloat(0.0f, 360.0f).apply {
                this.setDuration(4000L)
                this.repeatCount = -1
                this.repeatMode = ValueAnimator.RESTART
                // Each frame's angle value goes to FlowerRotateListener.
                this.addUpdateListener(FlowerRotateListener(this@AnimFlowerDialog))
                this.interpolator = LinearInterpolator()
            }.also { animator -> infiniteRotateAnimator = animator }
        }
    }

    /**
     * Starts three animators at once: the endless rotation, a 500 ms 0-to-1 value for text alpha,
     * and a 1000 ms elastic 0-to-1 value for scale and alpha. Both show overrides call this before
     * super.show.
     */
    private fun animationShow() {
        ensureRotateAnimatorNotNull()
        val valueAnimator = infiniteRotateAnimator
        valueAnimator?.start()
        val ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f)
        ofFloat.addUpdateListener(TextAlphaUpdateListener(this))
        ofFloat.interpolator = SimpleLinearInterpolator
        ofFloat.setDuration(500L)
        ofFloat.start()
        val valueAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f)
        val animatorListenerAdapter = FlowerAnimatorListener(this)
        valueAnimator2.addListener(animatorListenerAdapter)
        valueAnimator2.addUpdateListener(ScaleAlphaUpdateListener(this))
        valueAnimator2.interpolator = ElasticInterpolator
        valueAnimator2.setDuration(1000L)
        valueAnimator2.start()
    }

    /**
     * Removing the pending runnable keeps an auto-dismiss from firing after a manual close.
     * Cancelling job also stops a lookup started by a later showFlowerAnimation call, because the
     * job is shared.
     */
    override fun dismiss() {
        super.dismiss()
        sg.bigo.common.ThreadUtils.removeCallbacks(autoDismissCallback)
        infiniteRotateAnimator?.cancel()
        job?.cancel(null)
    }

    /**
     * Performs the same cleanup when the view is torn down without dismiss, so the runnable and
     * the endless animator do not outlive the view.
     */
    override fun onDestroyView() {
        sg.bigo.common.ThreadUtils.removeCallbacks(autoDismissCallback)
        infiniteRotateAnimator?.cancel()
        super.onDestroyView()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The dialog closes only through the close button or the auto-dismiss, not by a touch
        // outside it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let {
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            val context = context
            if (context != null) {
                // Full width, and screen height when a context is available, with a 0.8 dim behind
                // it.
                attributes.height = DisplayUtils.getScreenHeight(context)
            } else {
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            attributes.dimAmount = 0.8f
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
        }
        onShowListener?.onShow(dialog)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NO_TITLE, R.style.SingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        SingReceiveBinding.inflate(inflater, viewGroup).also { binding = it }
        return binding?.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val singReceiveBinding = binding
        val arguments = arguments
        // Each optional argument follows one rule: if present, its view is shown with the value;
        // if absent, the view is set to GONE. showFlowerAnimation never sets PARAM_TIP, so dialogs
        // built there hide tvHeadTip.
        if (singReceiveBinding != null && arguments != null) {
            val string = arguments.getString(PARAM_TITLE)
            if (string != null) {
                singReceiveBinding.tvTitle.apply {
                    text = string
                    visibility = View.VISIBLE
                }
            } else {
                singReceiveBinding.tvTitle.visibility = View.GONE
            }
            val string2 = arguments.getString(PARAM_DESC)
            if (string2 != null) {
                singReceiveBinding.tvDesc.apply {
                    visibility = View.VISIBLE
                    text = string2
                }
            } else {
                singReceiveBinding.tvDesc.visibility = View.GONE
            }
            val string3 = arguments.getString(PARAM_TIP)
            if (string3 != null) {
                singReceiveBinding.tvHeadTip.apply {
                    visibility = View.VISIBLE
                    text = string3
                }
            } else {
                singReceiveBinding.tvHeadTip.visibility = View.GONE
            }
            val string4 = arguments.getString(PARAM_AVATAR)
            if (string4 != null) {
                singReceiveBinding.ivSubIcon.apply {
                    visibility = View.VISIBLE
                    setImageUrl(string4)
                }
            } else {
                singReceiveBinding.ivSubIcon.visibility = View.GONE
            }
            val backgroundFile = AnimationImageProvider.defaultImages.bg
            val iconFile = AnimationImageProvider.defaultImages.fg
            // The images are read again here; if either is null, both image views keep what the
            // layout gives them.
            if (backgroundFile != null && iconFile != null) {
                singReceiveBinding.ivBackground.setImageURI(com.facebook.common.util.UriUtil.getUriForFile(backgroundFile))
                singReceiveBinding.ivIcon.setImageURI(com.facebook.common.util.UriUtil.getUriForFile(iconFile))
            }
        }
        binding?.let { binding ->
            binding.ivClose.setOnClickListener(DismissClickListener(this))
            // The 2 dp avatar border is converted to pixels for the current screen.
            binding.ivSubIcon.borderWidth = sg.bigo.common.DisplayUtils.dpToPx(2.0f).toFloat()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        animationShow()
        // This overload schedules the auto-dismiss before super.show; the FragmentManager overload
        // schedules it after.
        checkAutoDismiss()
        return super.show(transaction, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        animationShow()
        super.show(manager, tag)
        checkAutoDismiss()
    }
}
