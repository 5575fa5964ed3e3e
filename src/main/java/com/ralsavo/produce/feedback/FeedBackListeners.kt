package com.ralsavo.produce.feedback

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.data.FeedBackItem
import com.ralsavo.produce.feedback.viewmodel.FeedBackViewModel
import sg.bigo.common.ToastUtils

/** Items are the same issue at the same place; a change of choice is told by the dialog itself. */
internal class FeedBackDiffer : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any) =
        (oldItem as? FeedBackItem)?.position() == (newItem as? FeedBackItem)?.position()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
}

/** Typing the text picks nothing, but the text counts for the submission. */
internal class InputTextWatcher(private val fragment: FeedBackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        fragment.view?.findViewById<View>(R.id.submit)?.isEnabled = true
    }
}

/** A long text scrolls inside the field instead of the dialog. */
internal class InputTouchListener(private val fragment: FeedBackFragment) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (fragment.canVerticalScroll()) {
            v.parent.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        }
        return false
    }
}

/** Scrolling the dialog hides the keyboard. */
internal class ScrollChangeListener(private val fragment: FeedBackFragment) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY != oldScrollY) fragment.hideInput()
    }
}

/** Sends the feedback; with nothing picked and no text, asks for some instead. */
internal class SubmitClickListener(private val fragment: FeedBackFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val text = fragment.view?.findViewById<android.widget.EditText>(R.id.editText)?.text?.toString().orEmpty()
        if (!ViewModelProvider(fragment).get(FeedBackViewModel::class.java).submit(text)) {
            ToastUtils.showToast(fragment.getString(R.string.produce_feedback_empty))
        }
    }
}

internal class CancelClickListener(private val fragment: FeedBackFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.dismiss()
}
