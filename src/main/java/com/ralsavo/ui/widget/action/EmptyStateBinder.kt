/*
 * Fills an empty-state layout with its text, icon and retry label, then shows or hides the retry
 * button according to showRetry. When the button is shown, its clicks reach onRetryClick, which
 * subclasses override.
 */
package com.ralsavo.ui.widget.action

import android.graphics.drawable.Drawable
import android.view.View
import com.ralsavo.R
import com.ralsavo.binding.RefreshContentBinding
import sg.bigo.mobile.android.aab.res.ResourceUtils

/**
 * Each omitted text or icon falls back to a resource default; showRetry has no default.
 */
open class EmptyStateBinder constructor(
    private val showRetry: Boolean,
    private val content: String = ResourceUtils.getString(R.string.str_empty_case, *emptyArray<Any>()),
    private val drawable: Drawable = ResourceUtils.getDrawable(R.drawable.ic_empty_state),
    private val retry: String = ResourceUtils.getString(R.string.str_network_error_case_retry, *emptyArray<Any>())
) : LayoutBinder(R.layout.layout_empty_state) {

    override fun bind(view: View?) {
        if (view == null) {
            return
        }
        val binding = RefreshContentBinding.bind(view)
        binding.tvContent.text = content
        binding.tvRefresh.text = retry
        binding.ivIcon.setImageDrawable(drawable)
        if (showRetry) {
            binding.refreshButton.visibility = View.VISIBLE
            binding.refreshButton.setOnClickListener(RetryClickListener(this))
        } else {
            // Hiding the button also clears its listener, so a view rebound with showRetry false
            // keeps no earlier handler.
            binding.refreshButton.visibility = View.GONE
            binding.refreshButton.setOnClickListener(null)
        }
    }

    open fun onRetryClick() {}
}
