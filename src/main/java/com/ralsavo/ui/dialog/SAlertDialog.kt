/*
 * Variant of SBaseDialog that fills the rich content area with an icon loaded from the
 * PARAM_ICON_URI argument string.
 */
package com.ralsavo.ui.dialog

import android.os.Bundle
import android.view.View
import com.ralsavo.R
import com.ralsavo.component.fresco.KImageView

/**
 * 带小图标的对话框
 */
open class SAlertDialog : SBaseDialog() {

    companion object {
        const val PARAM_ICON_URI = "PARAM_ICON_URI"
    }

    /**
     * Read once on first use; a missing key or missing arguments give null.
     */
    private val iconUri: String? by lazy {
        arguments?.getString(PARAM_ICON_URI, null)
    }

    /**
     * Lazy and looked up from view, so reading it before the view exists would cache null for
     * good.
     */
    private val icon: KImageView? by lazy {
        view?.findViewById(R.id.singAlertDialogIcon)
    }

    override fun getRichContentLayoutId(): Int = R.layout.sing_layout_icon_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iconUri = iconUri

        if (iconUri != null) {
            binding?.richContent?.visibility = View.VISIBLE
            icon?.let {
                it.setImageURI(iconUri)
                // Returning here skips the hide below, so the area is hidden only when there is no
                // URI or no icon view.
                return
            }
        }
        // 没有图标地址或图标控件时隐藏
        binding?.richContent?.visibility = View.GONE
    }
}
