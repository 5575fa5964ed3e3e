/*
 * Loading dialog with a transparent style that shows a black spinner with an arrow, spans the full
 * width, sits centered and ignores outside taps.
 */
package com.ralsavo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import com.ralsavo.R
import com.ralsavo.binding.SingLoadingBinding

class LoadingDialog(context: Context) : Dialog(context, R.style.SingDialog_Transparent) {
    /**
     * Lazy, but it is first read in init, so it is inflated during construction.
     */
    private val binding by lazy {
        SingLoadingBinding.inflate(layoutInflater)
    }

    init {
        setContentView(binding.root)
        // Skipped when the dialog has no window; the width spans the screen and the height wraps
        // the spinner.
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setGravity(Gravity.CENTER)
        }
        binding.loadingView.setColorSchemeColors(Color.BLACK)
        binding.loadingView.setShowArrow(true)
        setCanceledOnTouchOutside(false)
    }
}
