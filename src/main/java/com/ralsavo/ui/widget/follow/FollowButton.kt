/*
 * Concrete follow button that inflates its child views, tints its loading bar and draws each
 * status. Every status change first resets the button to the default add icon and text, then
 * applies the new status. Statuses 1 and 2 show a centre icon, which is animated from an SVGA
 * asset only when the old status was 5. Status 3 swaps the text, and status 5 shows only the
 * loading bar and disables the button. The companion fadeOut fades the button out after a delay
 * and then hides it.
 */
package com.ralsavo.ui.widget.follow

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.ralsavo.R
import com.ralsavo.binding.SingIconLoadingBinding
import com.ralsavo.ui.widget.material.materialprogressbar.IndeterminateProgressDrawable
import com.ralsavo.util.FlowerUtils
import sg.bigo.common.DisplayUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class FollowButton : AbsFollowButton {
    var onAnimationDoneListener: ((Int) -> Unit)? = null
    /**
     * Assigned in initView, which every constructor calls; internal because the SVGA callbacks in
     * this package reach the child views through it.
     */
    internal lateinit var binding: SingIconLoadingBinding
    private val animationDelay: Long = 500L

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initView()
    }

    companion object {
        @JvmStatic
        fun fadeOut(followButton: FollowButton) {
            // Starts from the current alpha rather than 1, so a partly faded button keeps fading
            // from where it is; the fade begins after the 500 ms animationDelay.
            val animator = ObjectAnimator.ofFloat(followButton, View.ALPHA, followButton.alpha, 0.0f)
            animator.startDelay = followButton.animationDelay
            animator.addListener(FadeOutAnimatorListener(followButton))
            animator.start()
        }
    }

    private fun initView() {
        // Replaces the white text colour set by the superclass constructor, which has already run;
        // resetButton below applies it to the text.
        setMinimumWidth(DisplayUtils.dpToPx(60.0f))
        mTextColor = ResourceUtils.getColor(R.color.color_ff4d5b)
        View.inflate(context, R.layout.sing_layout_follow_button, this)
        binding = SingIconLoadingBinding.bind(this)
        val progressBar = binding.loadingBar
        val progressBarColor = ResourceUtils.getColor(R.color.color_bbbbbb)
        if (Build.VERSION.SDK_INT >= 14) {
            // One tinted drawable serves as both the progress and the indeterminate drawable of
            // the loading bar.
            val indeterminateProgressDrawable = IndeterminateProgressDrawable(context)
            indeterminateProgressDrawable.setTint(progressBarColor)
            progressBar.progressDrawable = indeterminateProgressDrawable
            progressBar.indeterminateDrawable = indeterminateProgressDrawable
        } else {
            val colorStateList = ColorStateList.valueOf(progressBarColor)
            if (Build.VERSION.SDK_INT >= 21) {
                progressBar.progressTintList = colorStateList
                progressBar.secondaryProgressTintList = colorStateList
                progressBar.indeterminateTintList = colorStateList
            } else {
                val mode = if (Build.VERSION.SDK_INT <= 10) PorterDuff.Mode.MULTIPLY else PorterDuff.Mode.SRC_IN
                val indeterminateDrawable = progressBar.indeterminateDrawable
                if (indeterminateDrawable != null) {
                    indeterminateDrawable.setColorFilter(progressBarColor, mode)
                }
                val progressDrawable = progressBar.progressDrawable
                if (progressDrawable != null) {
                    progressDrawable.setColorFilter(progressBarColor, mode)
                }
            }
        }
        // onStatusChanged does not run during construction, so this call sets the initial default
        // look.
        resetButton()
        // When the centre icon's animation ends, the callback reports the status current at that
        // time to onAnimationDoneListener.
        binding.iconCenter.setCallback(AnimationDoneCallback(this))
    }

    override fun onStatusChanged(oldStatus: Int, newStatus: Int) {
        resetButton()
        // Must follow resetButton, which always re-enables the button; in the reverse order status
        // 5 would be left enabled.
        isEnabled = newStatus != 5
        if (newStatus == 1) {
            setViewsVisible(binding.iconCenter)
            // Only a change out of loading plays the animation; e.g. 5 to 1 decodes the asset and
            // sets the drawable later in the parse callback, while 0 to 1 sets the static icon at
            // once.
            if (oldStatus == 5) {
                FlowerUtils.getParser(context).decodeFromAssets("sing_svga_follow_i_follow.svga", FollowIFollowSvgaCallback(this))
            } else {
                binding.iconCenter.setImageResource(R.drawable.sing_ic_follow_i_follow)
            }
        } else if (newStatus == 2) {
            setViewsVisible(binding.iconCenter)
            if (oldStatus == 5) {
                FlowerUtils.getParser(context).decodeFromAssets("sing_svga_follow_friend.svga", FollowFriendSvgaCallback(this))
            } else {
                binding.iconCenter.setImageResource(R.drawable.sing_ic_follow_friend)
            }
        } else if (newStatus != 3) {
            if (newStatus == 5) {
                setViewsVisible(binding.loadingBar)
                binding.loadingBar.visibility = View.VISIBLE
            }
        } else {
            // Status 3 keeps the add icon and only replaces the text.
            binding.text.setText(R.string.str_sing_follow_back)
        }
    }

    // Hides every child view, then shows only the given ones.
    private fun setViewsVisible(vararg views: View) {
        // Children are hidden with INVISIBLE rather than GONE, so each child keeps its place in
        // the layout.
        binding.loadingBar.visibility = View.INVISIBLE
        binding.addImage.visibility = View.INVISIBLE
        binding.text.visibility = View.INVISIBLE
        binding.iconCenter.visibility = View.INVISIBLE
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    private fun resetButton() {
        isEnabled = true
        // Setting VISIBLE here also undoes the GONE that the fade-out leaves, so any later status
        // change shows the button again.
        visibility = View.VISIBLE
        setViewsVisible(binding.addImage, binding.text)
        binding.addImage.setImageResource(R.drawable.sing_ic_follow_button_add_light)
        binding.text.setText(R.string.str_sing_follow)
        binding.text.setTextColor(mTextColor)
        setBackgroundResource(R.drawable.sing_bg_follow_btn_white)
    }
}
