/*
 * A text view that starts fully transparent, puts a headset icon in front of any non-empty text,
 * and shows or hides itself by animating alpha. fadeIn and fadeOut each cancel the other's running
 * animator before starting a new one. Both do nothing when the view is already in the requested
 * state. The animators are kept in fields so that later calls can cancel them, and so their
 * listeners can be removed when the view leaves the window.
 */
package com.ralsavo.produce.record.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ralsavo.produce.R
import sg.bigo.mobile.android.aab.res.ResourceUtils

internal class LightToastView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        if (!isInEditMode) {
            alpha = 0.0f
        }
    }

    override fun setText(chars: CharSequence?, buff: TextView.BufferType?) {
        var text: CharSequence? = chars
        if (!text.isNullOrEmpty()) {
            // The two leading spaces reserve room for the icon. The span covers only index 0, so
            // the text "Plug in" becomes the icon, one space, then "Plug in".
            val emptySb = SpannableStringBuilder("  ")
            emptySb.append(text)
            val headsetDrawable: Drawable = ResourceUtils.getDrawable(R.drawable.ic_produce_headset)
            headsetDrawable.setBounds(0, 0, headsetDrawable.intrinsicWidth, headsetDrawable.intrinsicHeight)
            val headsetSpan = ImageSpan(headsetDrawable, ImageSpan.ALIGN_BOTTOM)
            emptySb.setSpan(headsetSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text = emptySb
        }
        super.setText(text, buff)
    }

    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    fun fadeIn() {
        // isShowing is false after construction because alpha is 0, even though visibility is
        // VISIBLE, so the first fadeIn runs.
        if (isShowing) return
        if (fadeOutAnimator?.isStarted == true) {
            fadeOutAnimator?.cancel()
        }
        if (fadeInAnimator?.isStarted == true) return

        visibility = View.VISIBLE
        fadeInAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
        fadeInAnimator?.start()
    }

    fun fadeOut() {
        if (!isShowing) return
        if (fadeInAnimator?.isStarted == true) {
            fadeInAnimator?.cancel()
        }
        if (fadeOutAnimator?.isStarted == true) return

        fadeOutAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f)
        // The view is passed to the listener here. Visibility is set back to VISIBLE only in
        // fadeIn.
        fadeOutAnimator?.addListener(VisibilityHideListener(this))
        fadeOutAnimator?.start()
    }

    private val isShowing: Boolean get() = visibility == View.VISIBLE && alpha != 0f

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fadeInAnimator?.removeAllListeners()
        fadeInAnimator?.removeAllUpdateListeners()
        fadeOutAnimator?.removeAllListeners()
        fadeOutAnimator?.removeAllUpdateListeners()
    }
}
