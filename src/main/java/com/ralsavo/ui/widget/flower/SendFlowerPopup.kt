package com.ralsavo.ui.widget.flower

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.ralsavo.R
import com.ralsavo.databinding.SingSendFlowerPopupBinding
import sg.bigo.common.e

/**
 * Popup that shows the combo view. It never takes touches or focus, so input goes to the window
 * below.
 */
class SendFlowerPopup(context: Context) : PopupWindow(context) {
    private var binding: SingSendFlowerPopupBinding

    init {
        // A transparent background drawable is set explicitly.
        setBackgroundDrawable(ColorDrawable(0))
        setTouchable(false)
        setFocusable(false)
        setWidth(e.x())
        val inflate = LayoutInflater.from(context).inflate(R.layout.sing_send_flower_popup, null, false)
        binding = SingSendFlowerPopupBinding.bind(inflate)
        setContentView(inflate)
        // The combo view is shown as soon as the popup is built. resetAnimation calls show()
        // again.
        binding.comboView.show()
    }

    fun setDismissListener(dismissListener: DismissListener) {
        binding.comboView.setDismissListener(dismissListener)
    }

    fun resetAnimation() {
        binding.comboView.show()
    }

    fun showAtAnchor(anchor: View) {
        // Multiplying before dividing keeps integer precision. For example, 1920 and 810 give
        // (1110 * 3) / 8 = 416.
        showAtLocation(anchor, 49, 0, (e.y() - e.z(270.0f)) * 3 / 8)
    }
}
