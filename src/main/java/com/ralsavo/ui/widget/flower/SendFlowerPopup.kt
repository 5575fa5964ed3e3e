/*
 * Builds a transparent popup as wide as the screen that hosts a combo view from an inflated
 * layout. The popup neither takes touches nor takes focus. The constructor binds the layout and
 * calls show on the combo view once, and resetAnimation calls show again to restart it.
 * showAtAnchor places the popup at a fixed height relative to the anchor's window.
 */
package com.ralsavo.ui.widget.flower

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.ralsavo.R
import com.ralsavo.binding.ComboViewBinding
import sg.bigo.common.DisplayUtils

class SendFlowerPopup(context: Context) : PopupWindow(context) {
    private var binding: ComboViewBinding

    init {
        setBackgroundDrawable(ColorDrawable(0))
        setTouchable(false)
        setFocusable(false)
        setWidth(DisplayUtils.getScreenWidth())
        val inflate = LayoutInflater.from(context).inflate(R.layout.sing_send_flower_popup, null, false)
        binding = ComboViewBinding.bind(inflate)
        setContentView(inflate)
        binding.comboView.show()
    }

    fun setDismissListener(dismissListener: DismissListener) {
        binding.comboView.dismissListener = dismissListener
    }

    fun resetAnimation() {
        binding.comboView.show()
    }

    fun showAtAnchor(anchor: View) {
        // The y offset is three eighths of the screen height left after 270 dp; e.g. a 2000 px
        // screen at 3 px/dp gives (2000 - 810) * 3 / 8 = 446 px.
        showAtLocation(anchor, 49, 0, (DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(270.0f)) * 3 / 8)
    }
}
