/*
 * Builds a centered dialog from Bundle arguments or supplier lambdas, with a title, two content
 * lines, and confirm, cancel and close buttons, plus an optional subclass layout in the rich
 * content area. onCreate picks the theme, onCreateView inflates the base binding and the subclass
 * layout, and onViewCreated fills in text, visibility and click handlers. onActivityCreated then
 * sizes the window and attaches the show and cancel listeners. Suppliers must be assigned before
 * the fragment reaches onViewCreated, because the lazy text properties cache their first value.
 */
package com.ralsavo.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavo.R
import com.ralsavo.base.BaseDialogFragment
import com.ralsavo.binding.DialogBaseBinding
import sg.bigo.common.AppContext
import sg.bigo.common.DisplayUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

abstract class SBaseDialog : BaseDialogFragment() {

    interface OnCloseListener {
        fun onClose()
    }

    companion object {
        const val PARAM_RICH_STYLE = "PARAM_RICH_STYLE"
        const val PARAM_CONTENT_TXT_1 = "PARAM_CONTENT_TXT_1"
        const val PARAM_CONTENT_TXT_2 = "PARAM_CONTENT_TXT_2"
        const val PARAM_CONFIRM_BUTTON_TXT = "PARAM_CONFIRM_BUTTON_TXT"
        const val PARAM_CANCEL_BUTTON_TXT = "PARAM_CANCEL_BUTTON_TXT"
        const val PARAM_TITLE_TXT = "PARAM_TITLE_TXT"
        const val PARAM_CLOSEABLE = "PARAM_CLOSEABLE"
        const val PARAM_CANCELABLE = "PARAM_CANCELABLE"
        const val PARAM_CANCELED_ON_TOUCH_OUTSIDE = "PARAM_CANCELED_ON_TOUCH_OUTSIDE"
    }

    /**
     * Falls back to true when there are no arguments or the key is absent. The same holds for the
     * closeable and touch-outside flags.
     */
    protected val isRichStyle: Boolean by lazy {
        arguments?.getBoolean(PARAM_RICH_STYLE, true) ?: true
    }
    /**
     * Reads only the argument. The title supplier is applied separately in onViewCreated so that
     * it can override this value.
     */
    protected val titleTxt: String? by lazy {
        arguments?.getString(PARAM_TITLE_TXT, null)
    }
    var titleTxtSupplier: (() -> CharSequence?)? = null
    /**
     * The supplier wins over the argument, and a null from the supplier falls back to the
     * argument. Because the value is lazy, a supplier set after the first read in onViewCreated is
     * ignored.
     */
    protected val contentTxt1: CharSequence? by lazy {
        contentTxtSupplier1?.invoke() ?: arguments?.getString(PARAM_CONTENT_TXT_1, null)
    }
    var contentTxtSupplier1: (() -> CharSequence?)? = null
    protected val contentTxt2: CharSequence? by lazy {
        contentTxtSupplier2?.invoke() ?: arguments?.getString(PARAM_CONTENT_TXT_2, null)
    }
    var contentTxtSupplier2: (() -> CharSequence?)? = null
    protected val confirmButtonTxt: CharSequence? by lazy {
        confirmButtonTxtSupplier?.invoke() ?: arguments?.getString(PARAM_CONFIRM_BUTTON_TXT, null)
    }
    var confirmButtonTxtSupplier: (() -> CharSequence?)? = null
    protected val cancelButtonTxt: CharSequence? by lazy {
        cancelButtonTxtSupplier?.invoke() ?: arguments?.getString(PARAM_CANCEL_BUTTON_TXT, null)
    }
    var cancelButtonTxtSupplier: (() -> CharSequence?)? = null
    protected val isCloseable: Boolean by lazy {
        arguments?.getBoolean(PARAM_CLOSEABLE, true) ?: true
    }
    protected val isCanceledOnTouchOutside: Boolean by lazy {
        arguments?.getBoolean(PARAM_CANCELED_ON_TOUCH_OUTSIDE, true) ?: true
    }

    /**
     * Null until onCreateView runs, which is why every later access is null-safe.
     */
    var binding: DialogBaseBinding? = null
        private set

    var onShowListener: DialogInterface.OnShowListener? = null

    var onCancelListener: DialogInterface.OnCancelListener? = null

    var onDismissListener: DialogInterface.OnDismissListener? = null

    var onClickListener: DialogInterface.OnClickListener? = null

    var onCloseListener: OnCloseListener? = null

    /**
     * Only a positive id is inflated. Return zero or a negative value to keep just the base
     * layout.
     */
    abstract fun getRichContentLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built. This is the first read of isRichStyle, so the
        // arguments need to be set before onCreate.
        setStyle(STYLE_NO_TITLE, if (isRichStyle) R.style.SingDialog_Rich else R.style.SingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogBaseBinding.inflate(inflater, container)
        val richContentLayoutId = getRichContentLayoutId()
        if (richContentLayoutId > 0) {
            binding?.let { bv ->
                // inflate the subclass layout into the rich content container
                ResourceUtils.inflate(activity, richContentLayoutId, bv.richContent, true)
            }
        }
        return binding?.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTxt?.let { txt ->
            binding?.titleTv?.visibility = View.VISIBLE
            binding?.titleTv?.text = txt
        } ?: let {
            binding?.titleTv?.visibility = View.GONE
        }
        // When the supplier returns text it replaces the argument title and makes the view
        // visible. When it returns null, the visibility set above stays as it is.
        titleTxtSupplier?.invoke()?.let { txt ->
            binding?.titleTv?.visibility = View.VISIBLE
            binding?.titleTv?.text = txt
        }
        contentTxt1?.let { txt ->
            binding?.contentTv1?.visibility = View.VISIBLE
            binding?.contentTv1?.text = txt
        } ?: let {
            binding?.contentTv1?.visibility = View.GONE
        }
        contentTxt2?.let { txt ->
            binding?.contentTv2?.visibility = View.VISIBLE
            binding?.contentTv2?.text = txt
        } ?: let {
            binding?.contentTv2?.visibility = View.GONE
        }
        // A button is shown and given a click handler only when it has text. A missing text or a
        // missing view leaves it GONE.
        confirmButtonTxt?.let { txt ->
            binding?.confirmBtn?.let { btn ->
                btn.visibility = View.VISIBLE
                btn.text = txt
                btn.setOnClickListener(PositiveClickListener(this))
            } ?: let {
                binding?.confirmBtn?.visibility = View.GONE
            }
        } ?: let {
            binding?.confirmBtn?.visibility = View.GONE
        }
        cancelButtonTxt?.let { txt ->
            binding?.cancelBtn?.let { btn ->
                btn.visibility = View.VISIBLE
                btn.text = txt
                btn.setOnClickListener(NegativeClickListener(this))
            } ?: let {
                binding?.cancelBtn?.visibility = View.GONE
            }
        } ?: let {
            binding?.cancelBtn?.visibility = View.GONE
        }
        // Defaults to visible, because isCloseable is true unless the arguments say otherwise.
        if (isCloseable) {
            binding?.closeBtn?.visibility = View.VISIBLE
            binding?.closeBtn?.setOnClickListener(CloseClickListener(this))
        } else {
            binding?.closeBtn?.visibility = View.GONE
        }
        // Defaults to cancelable when the key or the arguments are absent.
        isCancelable = arguments?.getBoolean(PARAM_CANCELABLE, true) ?: true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applied here rather than in onViewCreated because it needs the dialog instance.
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog?.window?.let { win ->
            val lp = win.attributes
            val screenWidth = AppContext.getContext().resources.displayMetrics.widthPixels
            val maxWith = (screenWidth * 0.75f)
            // Width is 75% of the screen width, capped at 300dp; a 1080 px screen gives 810 before
            // the cap.
            lp.width = if (DisplayUtils.px2dp(maxWith) > 300) DisplayUtils.dpToPx(300f) else maxWith.toInt()
            // Examples of the width rule: a 1080 px screen at density 3 gives 810 px, which is
            // 270dp and is kept. A 1440 px screen at density 2 gives 1080 px, which is 540dp and
            // is capped to 600 px.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            win.setGravity(Gravity.CENTER)
        }
        // Called here, during activity setup, rather than from the dialog's own show event. The
        // dialog passed in may be null.
        onShowListener?.onShow(dialog)
        // Only a listener assigned before this point is attached to the dialog.
        onCancelListener?.let { dialog?.setOnCancelListener(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwarded after the base class has finished its own dismiss handling.
        onDismissListener?.onDismiss(dialog)
    }
}
