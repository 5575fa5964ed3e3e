/*
 * Forwards a confirm tap to onClickListener as BUTTON_POSITIVE; it does not dismiss the dialog.
 */
package com.ralsavo.ui.dialog

import android.content.DialogInterface
import android.view.View

/*
 * 确定点击事件。
 */
internal class PositiveClickListener(private val dialog: SBaseDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.onClickListener?.onClick(dialog.dialog, DialogInterface.BUTTON_POSITIVE)
    }
}
