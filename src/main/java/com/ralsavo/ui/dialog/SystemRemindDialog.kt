/*
 * Centered remind dialog with an optional title, content, feedback row, ranking block, confirm and
 * cancel buttons, and a close button. configDialogInfo fills all of these in one call and
 * registers a dismiss listener; showWithHint then resets the confirmed flag and shows the dialog.
 * A confirm click marks the dialog confirmed before dismissing it, so the dismiss callback learns
 * whether it closed through confirm. hasTitle and hasContent are set during configuration and
 * decide whether the content hint view appears.
 */
package com.ralsavo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.ralsavo.R
import com.ralsavo.binding.LayoutDialogSystemRemindBinding
import sg.bigo.common.AppContext
import sg.bigo.common.DisplayUtils

class SystemRemindDialog(context: Context) : Dialog(context, R.style.SingDialog) {

    /**
     * Inflated eagerly at construction, so every setter can reach the views before show.
     */
    private val binding: LayoutDialogSystemRemindBinding = LayoutDialogSystemRemindBinding.inflate(layoutInflater)
    private var hasTitle: Boolean = false
    private var hasContent: Boolean = false

    init {
        setContentView(binding.root)
        window?.apply {
            val wParams = attributes
            val displayMetrics = AppContext.getContext().resources.displayMetrics
            // The width is 75% of the app context's screen width, capped at 300dp. For example,
            // 1440px at density 3 gives 1080px, which is 360dp, so 900px is used instead.
            val width = displayMetrics.widthPixels * 0.75f
            if (DisplayUtils.px2dp(width) > 300) {
                wParams.width = DisplayUtils.dpToPx(300f)
            } else {
                wParams.width = width.toInt()
            }
            wParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.CENTER)
        }
        binding.closeBtn.setOnClickListener {
            dismiss()
        }
        // Outside taps do not close it; the close, confirm and cancel buttons do.
        setCanceledOnTouchOutside(false)
    }

    /**
     * A blank title hides the view and leaves its previous text in place; returns this for
     * chaining.
     */
    fun setTitle(title: String): SystemRemindDialog {
        binding.titleTv.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        hasTitle = title.isNotBlank()
        if (title.isNotBlank()) {
            binding.titleTv.text = title
        }

        return this
    }

    fun setCloseVisible(visible: Boolean): SystemRemindDialog {
        binding.closeBtn.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * A blank contentFeedback hides the row; the text and click callback are set either way.
     */
    private fun confirmFeedBack(
        contentFeedback: String,
        callback: (View) -> Unit = {}
    ): SystemRemindDialog {
        binding.feedbackList.visibility =
            if (contentFeedback.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.feedbackList.isShown
        binding.tvFeedback.text = contentFeedback
        binding.feedbackList.setOnClickListener(callback)
        return this
    }

    /**
     * A blank textContent hides the button and its hint view; a color of -1 keeps the layout's
     * text color.
     */
    fun confirmBtn(
        textContent: String,
        color: Int,
        callback: (View) -> Unit = {}
    ): SystemRemindDialog {
        binding.confirmBtn.visibility = if (textContent.isBlank()) View.GONE else View.VISIBLE
        binding.hintConfirmView.visibility = if (textContent.isBlank()) View.GONE else View.VISIBLE
        if (textContent.isNotBlank()) {
            binding.confirmBtn.text = textContent
        }
        if (color != -1) {
            binding.confirmBtn.setTextColor(color)
        }
        // markConfirmed runs before dismiss, so the dismiss listener from configDialogInfo reports
        // true.
        binding.confirmBtn.setOnClickListener {
            markConfirmed()
            callback(it)
            dismiss()
        }
        return this
    }

    private fun cancelBtn(
        textContent: String,
        color: Int = -1,
        callback: (View) -> Unit = {}
    ): SystemRemindDialog {
        binding.cancelBtn.visibility = if (textContent.isBlank()) View.GONE else View.VISIBLE
        binding.hintCancelView.visibility = if (textContent.isBlank()) View.GONE else View.VISIBLE
        if (textContent.isNotBlank()) {
            binding.cancelBtn.text = textContent
        }
        if (color != -1) {
            binding.cancelBtn.setTextColor(color)
        }
        // Unlike confirm, this dismisses before running the callback and never marks the dialog
        // confirmed.
        binding.cancelBtn.setOnClickListener {
            dismiss()
            callback(it)
        }
        return this
    }

    /**
     * A null title or content leaves those views unchanged; the buttons fall back to the
     * com_confirm and com_cancel strings. The dismiss listener replaces any earlier one and passes
     * whether confirm was tapped.
     */
    fun configDialogInfo (
        title: String? = null,
        content: String? = null,
        feedback: String? = null,
        centerGravity: Boolean = true,
        contentHorizontalPadding: Float = 40f,
        buttonVisible: Boolean = true,
        confirmBtnTextContent: String? = null,
        confirmBtnTextColor: Int = -1,
        confirmFeedBack: (View) -> Unit = {},
        confirmCb: (View) -> Unit = {},
        cancelBtnTextContent: Boolean = true,
        cancelBtnText: String? = null,
        cancelCb: (View) -> Unit = {},
        dismissCb: (Boolean) -> Unit = {},
        rankingVisible: Boolean = false
    ) {
        title?.let { setTitle(it) }
        content?.run {
            binding.contentTv.visibility = if (isBlank()) View.GONE else View.VISIBLE //如果为空则不显示文案了
            binding.contentTv.gravity = (if (centerGravity) Gravity.CENTER else Gravity.LEFT)
            binding.contentTv.textAlignment = (if (centerGravity) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START)
            val horizontalPadding = DisplayUtils.dpToPx(contentHorizontalPadding)
            binding.contentTv.setPadding(horizontalPadding, 0, horizontalPadding, 0)
            hasContent = isNotBlank()
            if (isNotBlank()) binding.contentTv.text = this
        }
        binding.rankingContent.root.visibility = if (rankingVisible) View.VISIBLE else View.GONE
        // A blank feedback hides the feedback row and keeps its no-op callback.
        if (feedback.isNullOrBlank()) {
            this.confirmFeedBack("")
        } else {
            this.confirmFeedBack(feedback, confirmFeedBack)
        }
        // With buttonVisible false, the confirm button and its hint are hidden.
        if (buttonVisible) {
            confirmBtn(confirmBtnTextContent
                    ?: AppContext.getContext().getString(R.string.com_confirm), confirmBtnTextColor) { confirmCb(it) }
        } else {
            confirmBtn("", -1)
        }
        // True shows the cancel button and hides the close button; false does the reverse.
        if (cancelBtnTextContent) {
            binding.closeBtn.visibility = View.GONE
            cancelBtn(cancelBtnText
                    ?: AppContext.getContext().getString(R.string.com_cancel), -1) { cancelCb(it) }
        } else {
            binding.closeBtn.visibility = View.VISIBLE
            cancelBtn("")
        }
        setOnDismissListener {
            dismissCb(isConfirmed())
        }
    }

    // 点击确定按钮后才为true
    private var confirmed = false

    private fun markConfirmed() {
        confirmed = true
    }

    private fun isConfirmed(): Boolean {
        return confirmed
    }

    /**
     * Does nothing while the dialog is showing, so an open dialog keeps its confirmed state. The
     * hint appears only when there is content and no title.
     */
    fun showWithHint() {
        if (isShowing) return
        if (hasContent && !hasTitle) { //当存在文字且没有标题时
            binding.contentVHint.visibility = View.VISIBLE
        } else {
            binding.contentVHint.visibility = View.GONE
        }
        // Reset so that a dismissal without a confirm tap reports false, even if an earlier
        // showing was confirmed.
        confirmed = false
        show()
    }

}
