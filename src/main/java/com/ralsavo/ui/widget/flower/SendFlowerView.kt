/*
 * Combo overlay that counts show() calls, draws the count as digit images and runs a show, pulse
 * and timed hide cycle. The first show() scales the root in and plays a petal SVGA; every show()
 * pulses the count, and from enhanceCount on a second SVGA plays beside it. Each end of the
 * entrance or pulse restarts a one-second Timer, whose expiry scales the root out on the main
 * thread, resets the count and calls dismissListener.
 */
package com.ralsavo.ui.widget.flower

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGAParser
import com.ralsavo.R
import com.ralsavo.binding.ComboFlowerBinding
import com.ralsavo.component.config.SettingRepo
import sg.bigo.common.DisplayUtils
import java.util.Timer
import java.util.TimerTask

class SendFlowerView : ConstraintLayout {
    internal var binding: ComboFlowerBinding
    /**
     * Timer and task are set together by scheduleHide and cleared together, so at most one hide is
     * pending.
     */
    private var hideTimer: Timer? = null
    private var hideTask: TimerTask? = null
    private var comboCount = 0
    private var enhanceCount = 0
    var dismissListener: DismissListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = ComboFlowerBinding.bind(View.inflate(context, R.layout.sing_send_flower, this))
        // Threshold read once at construction; from this count on, the enhanced SVGA and
        // count-effect offset are used.
        enhanceCount = SettingRepo.sendFlowerEnhanceCount
        bindCallbacks()
    }

    private fun bindCallbacks() {
        binding.comboAnimEffect.setCallback(HideSvgaCallback(this))
        binding.comboAnimEffectCount.setCallback(ComboCountHideCallback(this))
    }

    fun show() {
        binding.flowerRoot.visibility = View.VISIBLE
        comboCount++
        if (binding.comboAnimEffectCount.isAnimating) {
            // A running count effect is stopped and hidden before a possible new one is decoded.
            binding.comboAnimEffectCount.stopAnimation()
            binding.comboAnimEffectCount.visibility = View.INVISIBLE
        }
        val begin = comboCount == 1
        // With enhanceCount 3, combo 1 decodes the petal asset, combo 2 nothing, combos 3 and up
        // the aperture asset; begin wins if enhanceCount is 1 or less.
        if (begin || comboCount >= enhanceCount) {
            SVGAParser(context)
                .decodeFromAssets(if (begin) "sing_svga_petal.svga" else "sing_svga_aperture.svga", ComboAnimCallback(this, begin))
        }
        animateVisibility(true)
    }

    /**
     * Cancelling the Timer also ends its thread; does nothing when no hide is pending.
     */
    private fun cancelHideTimer() {
        hideTimer?.cancel()
        hideTask?.cancel()
        hideTask = null
        hideTimer = null
    }

    fun animateVisibility(visible: Boolean) {
        // Hiding always runs the exit animation, showing only on the first combo; later combos
        // cancel the pending hide so the root stays until the pulse reschedules it.
        if (!visible || comboCount == 1) {
            binding.countTv.text = buildCountText(comboCount)
            val alpha = ObjectAnimator.ofFloat(binding.flowerRoot, "alpha", if (visible) 0f else 1f, if (visible) 1f else 0f)
            val scaleX = ObjectAnimator.ofFloat(binding.flowerRoot, "scaleX", if (visible) 0f else 1f, if (visible) 1f else 0f)
            val scaleY = ObjectAnimator.ofFloat(binding.flowerRoot, "scaleY", if (visible) 0f else 1f, if (visible) 1f else 0f)
            // The pivot comes from the screen width and 270dp, not from the root's measured size.
            binding.flowerRoot.pivotX = DisplayUtils.getScreenWidth() / 2.0f
            binding.flowerRoot.pivotY = DisplayUtils.dpToPx(270F) / 2.0f
            val set = AnimatorSet()
            set.interpolator = if (visible) OvershootInterpolator() else LinearInterpolator()
            set.duration = (if (visible) 400 else 300).toLong()
            set.addListener(DismissAnimListener(this, visible, alpha, scaleX, scaleY))
            set.play(alpha).with(scaleX).with(scaleY)
            set.start()
        } else {
            cancelHideTimer()
        }
        // On the first combo both the entrance and this pulse end by calling scheduleHide; the
        // later call cancels the earlier.
        if (visible) {
            playComboAnim()
        }
    }

    private fun playComboAnim() {
        binding.countTv.text = buildCountText(comboCount)
        // Alpha dips to 0.2 and scale doubles, then both return, over 400ms around the count's
        // center.
        val alpha = ObjectAnimator.ofFloat(binding.countTv, "alpha", 1f, .2f, 1f)
        val scaleX = ObjectAnimator.ofFloat(binding.countTv, "scaleX", 1f, 2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(binding.countTv, "scaleY", 1f, 2f, 1f)
        binding.countTv.pivotX = (binding.countTv.width / 2.0f)
        binding.countTv.pivotY = (binding.countTv.height / 2.0f)
        val set = AnimatorSet()
        set.duration = 400L
        set.interpolator = OvershootInterpolator()
        set.addListener(ScheduleHideAnimListener(this))
        set.play(alpha).with(scaleX).with(scaleY)
        set.start()
    }

    private fun buildCountText(count: Int): SpannableStringBuilder {
        val showTxt = "x$count"
        val result = SpannableStringBuilder(showTxt)
        var pos = 0
        if (comboCount >= enhanceCount) {
            var cutWidth = 0
            for (letter in showTxt) {
                val text = letter.toString()
                val span = createDigitSpan(text)
                if (span != null) {
                    result.setSpan(span, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    pos++
                }
                // Ones are drawn 5dp narrower than other characters, so each reduces the computed
                // text width.
                if (text == "1") cutWidth++
            }
            val lp = binding.comboAnimEffectCount.layoutParams as LayoutParams
            // For x11: three characters and two ones give (3 * 20dp - 2 * 5dp) / 2, in pixels.
            val sideW = (DisplayUtils.dpToPx(20F) * (comboCount.toString().length + 1) - DisplayUtils.dpToPx(5F) * cutWidth) / 2
            // For x11, 60dp plus the 25dp half-width gives an 85dp offset.
            lp.leftMargin = (DisplayUtils.dpToPx(60F) + sideW)
            lp.marginStart = lp.leftMargin
            binding.comboAnimEffectCount.layoutParams = lp
        } else {
            for (letter in showTxt) {
                val text = letter.toString()
                val span = createDigitSpan(text)
                if (span != null) {
                    result.setSpan(span, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    pos++
                }
            }
        }
        return result
    }

    private fun createDigitSpan(str: String): ImageSpan? {
        var span: ImageSpan? = null
        // API 21 and up use the overload taking a theme, passed as null.
        val drawable: Drawable? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                context.resources.getDrawable(digitDrawableRes(str), null)
            }
            else -> {
                context.resources.getDrawable(digitDrawableRes(str))
            }
        }
        if (drawable != null) {
            // 15dp wide for a one, 20dp otherwise, 36dp tall; the width arithmetic in
            // buildCountText assumes these sizes.
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(if ("1" == str) 15F else 20F), DisplayUtils.dpToPx(36F))
            span = ImageSpan(drawable)
        }
        return span
    }

    @DrawableRes
    private fun digitDrawableRes(str: String): Int {
        return when (str) {
            "0" -> R.drawable.ic_combo_0
            "1" -> R.drawable.ic_combo_1
            "2" -> R.drawable.ic_combo_2
            "3" -> R.drawable.ic_combo_3
            "4" -> R.drawable.ic_combo_4
            "5" -> R.drawable.ic_combo_5
            "6" -> R.drawable.ic_combo_6
            "7" -> R.drawable.ic_combo_7
            "8" -> R.drawable.ic_combo_8
            "9" -> R.drawable.ic_combo_9
            else -> R.drawable.ic_combo_x
        }
    }

    companion object {
        // 1秒后隐藏花瓣
        internal fun scheduleHide(view: SendFlowerView) {
            // Cancelling first keeps only the newest hide, so each new combo or pulse restarts the
            // full 1000ms wait on a fresh Timer thread.
            view.cancelHideTimer()
            view.hideTimer = Timer()
            val task = HideTimerTask(view)
            view.hideTask = task
            view.hideTimer?.schedule(task, 1000L)
        }

        internal fun resetCombo(view: SendFlowerView) {
            // Zero makes the next show() a first combo again, replaying the entrance and petal
            // SVGA.
            view.comboCount = 0
        }
    }
}
