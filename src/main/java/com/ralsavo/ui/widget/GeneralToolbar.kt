/*
 * Toolbar that inflates its child views into itself and configures them once from styled
 * attributes: a left icon that may close the hosting Activity, a title, an optional right text
 * button and an optional divider. Afterwards callers change text, colors, click handlers and the
 * right image through setters, some of which return the toolbar for chaining. onMeasure caps
 * wrap-content height at a 48dp default.
 */
package com.ralsavo.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsavo.R
import com.ralsavo.binding.GeneralToolbarBinding

class GeneralToolbar @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    val binding: GeneralToolbarBinding
    /**
     * 48dp in pixels, rounded by adding 0.5 before truncating: density 2.75 gives 132.5, stored as
     * 132.
     */
    private val defaultHeight by lazy { (resources.displayMetrics.density * 48f + 0.5f).toInt() }

    init {
        // Children must exist before the attribute values below are applied to them.
        binding = GeneralToolbarBinding.inflate(LayoutInflater.from(mContext), this)

        // With defStyleAttr left at 0, DefaultGeneralToolbarViewStyle supplies every value the XML
        // does not set.
        val typedArray = mContext.obtainStyledAttributes(
            attrs, R.styleable.GeneralToolbar, defStyleAttr, R.style.DefaultGeneralToolbarViewStyle
        )
        try {
            // ================= left icon =================
            binding.leftImage.setImageDrawable(typedArray.getDrawable(4))
            // Off by default; when on, the shared listener finishes the hosting Activity until a
            // setLeftBtnClick call replaces it.
            if (typedArray.getBoolean(3, false)) {
                binding.leftImage.setOnClickListener(CloseActivityClickListener)
            }

            // ================= title =================
            binding.title.let { title ->
                title.text = typedArray.getString(9)

                // Without a title color the fallback is Color.TRANSPARENT, leaving the title text
                // invisible.
                title.setTextColor(
                    typedArray.getColor(
                        10, Color.TRANSPARENT
                    )
                )
            }

            // ================= right text =================
            binding.rightText.let { rightText ->
                val rightTxt = typedArray.getString(5)
                // Null, empty or whitespace-only text hides the right text with GONE so it takes
                // no space; only non-blank text gets text, enabled state and color.
                if (rightTxt.isNullOrBlank()) {
                    rightText.visibility = View.GONE
                } else {
                    rightText.visibility = View.VISIBLE
                }
                if (!rightTxt.isNullOrBlank()) {
                    rightText.text = rightTxt

                    // Enabled state is read once and picks one of two colors; setRightBtnEnable
                    // later changes only isEnabled, not the color.
                    rightText.isEnabled = typedArray.getBoolean(
                        6,
                        false
                    )

                    rightText.setTextColor(
                        if (rightText.isEnabled) {
                            typedArray.getColor(
                                7,
                                Color.TRANSPARENT
                            )
                        } else {
                            typedArray.getColor(
                                8,
                                Color.TRANSPARENT
                            )
                        }
                    )
                }
            }

            // ================= divider line =================
            binding.vGeneralToolbarRightDivider.let { rightDivider ->
                val dividerVisible = typedArray.getBoolean(
                    1,
                    false
                )
                // Color and height are applied only when the divider is turned on; it is hidden by
                // default.
                if (dividerVisible) {
                    rightDivider.visibility = View.VISIBLE
                    rightDivider.setBackgroundColor(
                        typedArray.getColor(
                            0,
                            Color.TRANSPARENT
                        )
                    )
                    val lp = rightDivider.layoutParams
                    // getDimension yields pixels as a float and toInt truncates, so 1.5px becomes
                    // 1.
                    val newHeight = typedArray.getDimension(
                        2,
                        0f
                    ).toInt()
                    if (newHeight != lp.height) {
                        lp.height = newHeight
                    }
                } else {
                    rightDivider.visibility = View.GONE
                }
            }
        } finally {
            // Runs even if a read throws; the TypedArray must not be touched after recycling.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        // Under AT_MOST, as with wrap_content, any other offered size becomes defaultHeight with
        // the mode kept: a 1920px limit at density 2.75 becomes at most 132px, and a smaller limit
        // is raised to 132px. EXACTLY and UNSPECIFIED specs pass through.
        if (hMode == MeasureSpec.AT_MOST && defaultHeight != hSize) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(defaultHeight, hMode)
            )
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setTitleGravity(gravity: Int) {
        binding.title.gravity = gravity
    }

    fun setLeftBtnClick(l: OnClickListener) {
        binding.leftImage.setOnClickListener(l)
    }

    fun setLeftBtnClick(l: (View) -> Unit) {
        binding.let { binding ->
            binding.leftImage.setOnClickListener(FunctionClickListener(l))
        }
    }

    fun setRightBtnEnable(enable: Boolean) {
        binding.rightText.isEnabled = enable
    }

    fun getRightBtnEnable() = binding.rightText.isEnabled

    fun setRightBtnClick(l: OnClickListener) {
        binding.rightText.setOnClickListener(l)
    }

    fun setRightBtnClick(l: (View) -> Unit) {
        binding.let { binding ->
            binding.rightText.setOnClickListener(FunctionClickListener(l))
        }
    }

    fun setTitleColor(color: Int) {
        binding.let { binding ->
            binding.title.setTextColor(color)
        }
    }

    fun setLeftTintColor(color: Int) {
        binding.let { binding ->
            binding.leftImage.setColorFilter(color)
        }
    }

    fun setRightTintColor(color: Int) {
        binding.let { binding ->
            binding.rightImage.setColorFilter(color)
        }
    }

    /**
     * Returns this so the right-image setters can be chained.
     */
    fun setRightIconDefault(): GeneralToolbar {
        binding.rightImage.setImageResource(2097545307)
        return this
    }

    fun setRightImageVisibility(visibility: Int): GeneralToolbar {
        binding.let { binding ->
            binding.rightImage.visibility = visibility
        }
        return this
    }

    fun setRightImageClick(l: (View) -> Unit): GeneralToolbar {
        binding.let { binding ->
            binding.rightImage.setOnClickListener(FunctionClickListener(l))
        }
        return this
    }
}
